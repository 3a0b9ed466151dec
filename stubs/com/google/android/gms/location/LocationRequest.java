package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationRequest: the update interval and priority.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 3600000L;
    long fastestInterval = 600000L;
    int priority = PRIORITY_HIGH_ACCURACY;

    /** Interval in milliseconds. */
    public LocationRequest a(long millis) {
        interval = millis;
        return this;
    }

    /** Fastest interval in milliseconds. */
    public LocationRequest b(long millis) {
        fastestInterval = millis;
        return this;
    }

    /** Priority. */
    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }
}
