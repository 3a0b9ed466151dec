package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

/**
 * Stand-in for Play services' ResolvableApiException, raised when location is off: its
 * resolution is the system's location-settings screen.
 */
public class ResolvableApiException extends Exception {

    public ResolvableApiException() {
        super("Location is turned off");
    }

    /** Starts the location-settings screen for a result. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // This opens the settings screen directly, where the library would send its stored pending
        // intent.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
