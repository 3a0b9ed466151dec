package com.google.android.gms.ads;

/**
 * Stand-in for Play services' AdListener.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
