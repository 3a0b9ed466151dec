package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Play services' InterstitialAd. There is no ad server here: nothing loads,
 * isLoaded() always answers false, and the callers go on without showing an ad.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * The id is not kept here, whereas the real ad needs one set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /** With no ad, the listener never hears anything. */
    public void setAdListener(AdListener listener) {
    }
}
