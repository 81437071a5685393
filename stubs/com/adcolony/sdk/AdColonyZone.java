package com.adcolony.sdk;

/** Plain stand-in for an AdColony zone (an ad service, not rebuilt). */
public class AdColonyZone {
}
