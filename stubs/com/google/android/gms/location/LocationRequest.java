package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationRequest. Only the interval is used: updates come from the
 * GPS provider alone, so the priority and fastest interval change nothing here.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 3600000L;

    /** Interval in milliseconds. */
    public LocationRequest a(long millis) {
        interval = millis;
        return this;
    }

    /** Fastest interval in milliseconds. */
    public LocationRequest b(long millis) {
        return this;
    }

    /** Priority. */
    public LocationRequest a(int priority) {
        return this;
    }
}
