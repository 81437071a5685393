package com.brivelin.animelek.customevideoView;

/**
 * The video player's user-action codes; JZUserActionStandard adds its own (101 to 103) on top.
 * No code reads them yet.
 */
public interface JZUserAction {
}
