package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationRequest. Only the interval is used: updates come from the
 * GPS provider alone, so the priority and fastest interval change nothing here.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 3600000L;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
