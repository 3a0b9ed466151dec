package com.google.android.gms.d;

import android.app.Activity;

/**
 * Stand-in for Play services' Task (shrunk name "g"): an already finished task that holds either
 * its result or its failure and calls the matching listeners at once.
 */
public class g<T> {
    private final T result;
    private final Exception failure;

    public g(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /** On success. */
    public g<T> a(Activity activity, e<? super T> listener) {
        if (failure == null) {
            listener.a(result);
        }
        return this;
    }

    /** On failure. */
    public g<T> a(Activity activity, d listener) {
        if (failure != null) {
            listener.a(failure);
        }
        return this;
    }
}
