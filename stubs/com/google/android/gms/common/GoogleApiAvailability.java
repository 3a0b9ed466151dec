package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for Play services' GoogleApiAvailability: asks the package manager whether Play
 * services are installed.
 */
public class GoogleApiAvailability {
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    private static final int SUCCESS = 0;
    private static final int SERVICE_MISSING = 1;
    private static final int SERVICE_DISABLED = 3;
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** 0 when Play services are installed, else SERVICE_MISSING (1). */
    public int isGooglePlayServicesAvailable(Context context) {
        // Only presence is checked, so a disabled or outdated install still answers 0 here, where
        // the library reports those states.
        try {
            context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException ex) {
            return SERVICE_MISSING;
        }
    }

    /** Whether the user can resolve the error code: missing, out of date or disabled services. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode >= SERVICE_MISSING && errorCode <= SERVICE_DISABLED;
    }

    /** Would show the resolution dialog; there is no Play store here, so it does nothing. */
    public void makeGooglePlayServicesAvailable(Activity activity) {
    }
}
