package com.google.android.gms.d;

/**
 * Stand-in for Play services' OnFailureListener (shrunk name "d").
 */
public interface d {
    void a(Exception exception);
}
