package com.google.android.gms.ads;

/**
 * Stand-in for Play services' AdListener (shrunk name "a_2").
 */
public abstract class a_2 {
    /** The ad loaded. */
    public void a() {
    }

    /** The ad failed to load with this error code. */
    public void a(int errorCode) {
    }

    /** The ad was closed. */
    public void c() {
    }
}
