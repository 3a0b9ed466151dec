package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationSettingsResponse: the check passed.
 */
public class LocationSettingsResponse {
}
