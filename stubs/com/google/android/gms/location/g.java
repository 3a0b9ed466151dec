package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationSettingsRequest (shrunk name "g") and its builder a_2.
 */
public class g {

    public static class a_2 {
        /** Adds a request; every request here needs the GPS provider. */
        public a_2 a(LocationRequest request) {
            return this;
        }

        public g a() {
            return new g();
        }
    }
}
