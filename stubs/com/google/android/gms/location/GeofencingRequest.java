/*
 * Stand-in for Play services' GeofencingRequest: the geofences to add.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops the initial trigger, which Play services keeps, and builds even with no geofences, where
 * Play services throws.
 */
public final class GeofencingRequest {
    private final List<Geofence> geofences;

    private GeofencingRequest(List<Geofence> geofences) {
        this.geofences = geofences;
    }

    public List<Geofence> getGeofences() {
        return geofences;
    }

    public static final class Builder {
        private final List<Geofence> geofences = new ArrayList<>();

        public Builder setInitialTrigger(int initialTrigger) {
            return this;
        }

        public Builder addGeofences(List<Geofence> list) {
            geofences.addAll(list);
            return this;
        }

        public GeofencingRequest build() {
            return new GeofencingRequest(new ArrayList<>(geofences));
        }
    }
}
