package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationSettingsRequest and its Builder.
 */
public class LocationSettingsRequest {

    public static class Builder {
        /** Adds a request; every request here needs the GPS provider. */
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
