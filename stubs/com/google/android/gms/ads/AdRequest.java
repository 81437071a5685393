package com.google.android.gms.ads;

/**
 * Plain stand-in for Google Mobile Ads' request (an ad service, not rebuilt).
 */
public class AdRequest {
    /** The code a load that found no ad reports. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
