package com.adcolony.sdk;

/** Plain stand-in for an AdColony interstitial (an ad service, not rebuilt); none is ever filled. */
public class AdColonyInterstitial {
    public boolean show() {
        return false;
    }
}
