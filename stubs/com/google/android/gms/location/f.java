package com.google.android.gms.location;

import android.app.Activity;
import android.location.LocationManager;

import com.google.android.gms.common.api.i;

/**
 * Stand-in for Play services' LocationServices (shrunk name "f"). An instance of it is also the
 * settings client, whose check asks LocationManager whether the GPS provider is enabled.
 */
public class f {
    private final LocationManager locationManager;

    private f(Activity activity) {
        locationManager = activity.getSystemService(LocationManager.class);
    }

    /** The settings client. */
    public static f a(Activity activity) {
        return new f(activity);
    }

    /** The fused location client. */
    public static b b(Activity activity) {
        return new b(activity);
    }

    /** Checks the settings: succeeds when GPS is on, else fails with a resolvable exception. */
    public com.google.android.gms.d.g<h> a(g request) {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return new com.google.android.gms.d.g<>(new h(), null);
        }
        return new com.google.android.gms.d.g<>(null, new i());
    }
}
