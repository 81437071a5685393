package com.brivelin.animelek.customevideoView;

/**
 * Adds user-action codes 101 to 103 on top of JZUserAction.
 */
public interface JZUserActionStandard extends JZUserAction{

    //Click Start when in normal state
    static final int ON_CLICK_START_THUMB = 101;
    //Click Blank when in normal state
    static final int ON_CLICK_BLANK = 102;
    //Click Start when in mobile net
    static final int ON_CLICK_START_WIFIDIALOG = 103;
}
