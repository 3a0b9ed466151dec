package com.google.android.gms.d;

/**
 * Stand-in for Play services' OnSuccessListener (shrunk name "e").
 */
public interface e<T> {
    void a(T result);
}
