package com.brivelin.animelek.model;

/**
 * The backend's app settings: enabledownload 1 shows the download buttons; adtype 1 picks the interstitial, any other value AdColony.
 */
public class AppModel {
    String version;
    int enabledownload;
    int adtype;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getEnabledownload() {
        return enabledownload;
    }

    public void setEnabledownload(int enabledownload) {
        this.enabledownload = enabledownload;
    }

    public int getAdtype() {
        return adtype;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }
}
