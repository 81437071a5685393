package com.google.android.gms.ads;

/**
 * Plain stand-in for Google Mobile Ads' listener (an ad service, not rebuilt): callbacks that do
 * nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
