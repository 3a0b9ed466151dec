package com.google.android.gms.location;

import android.app.Activity;
import android.location.LocationManager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play services' SettingsClient: its check asks LocationManager whether the GPS
 * provider is enabled.
 */
public class SettingsClient {
    private final LocationManager locationManager;

    SettingsClient(Activity activity) {
        locationManager = activity.getSystemService(LocationManager.class);
    }

    /** Succeeds when GPS is on, else fails with a resolvable exception. */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        // Only the GPS provider decides, whatever the request asks for, and the library checks
        // asynchronously.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return new Task<>(new LocationSettingsResponse(), null);
        }
        return new Task<>(null, new ResolvableApiException());
    }
}
