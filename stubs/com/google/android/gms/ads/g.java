package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Play services' InterstitialAd (shrunk name "g"). There is no ad server here:
 * nothing loads, a() always answers false, and the callers go on without showing an ad.
 */
public class g {

    public g(Context context) {
    }

    /** Ad unit id. */
    public void a(String adUnitId) {
    }

    /** Loads the ad. */
    public void a(c_2 request) {
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad. */
    public void b() {
    }

    /** The listener; with no ad it never hears anything. */
    public void a(a_2 listener) {
    }
}
