package com.google.android.gms.location;

import android.app.Activity;

/**
 * Stand-in for Play services' LocationServices: the settings client and the fused location client.
 */
public class LocationServices {

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
