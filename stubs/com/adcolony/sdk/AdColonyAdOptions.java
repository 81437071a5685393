package com.adcolony.sdk;

/** Plain stand-in for AdColony's ad options (an ad service, not rebuilt). */
public class AdColonyAdOptions {
    public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata metadata) {
        return this;
    }
}
