package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play services' FusedLocationProviderClient (shrunk name "b"): requests GPS updates
 * from LocationManager and hands each fix to the callback.
 */
public class b {
    private final LocationManager locationManager;
    private final Map<d, LocationListener> listeners = new HashMap<>();

    b(Context context) {
        locationManager = context.getSystemService(LocationManager.class);
    }

    /** Requests updates; a null looper means the calling thread's looper. */
    public void a(LocationRequest request, final d callback, Looper looper) {
        a(callback);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.a(new LocationResult(Collections.singletonList(location)));
            }
        };
        listeners.put(callback, listener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0f, listener,
                looper != null ? looper : Looper.myLooper());
    }

    /** Removes the callback's updates. */
    public void a(d callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
