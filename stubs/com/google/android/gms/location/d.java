package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationCallback (shrunk name "d").
 */
public abstract class d {
    public void a(LocationResult locationResult) {
    }
}
