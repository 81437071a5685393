package com.adcolony.sdk;

import android.app.Activity;

/**
 * Plain stand-in for the AdColony SDK (an ad service, not rebuilt): it is configured, but a
 * request never fills and calls its listener back with nothing, so the app's own timer goes on.
 */
public class AdColony {

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        return true;
    }
}
