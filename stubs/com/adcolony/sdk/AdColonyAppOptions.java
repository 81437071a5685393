package com.adcolony.sdk;

/** Plain stand-in for AdColony's app options (an ad service, not rebuilt). */
public class AdColonyAppOptions {
    public AdColonyAppOptions setUserID(String id) {
        return this;
    }
}
