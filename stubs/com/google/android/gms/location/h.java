package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationSettingsResponse (shrunk name "h"): the check passed.
 */
public class h {
}
