/*
 * Stand-in for Play services' GeofencingApi: it keeps the geofences it is given, by request id (the host, here
 * the tests, sends the geofence intent with the extras that GeofencingEvent reads).
 */
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GeofencingApi {
    private final Map<String, Geofence> geofences = new TreeMap<>();

    public synchronized PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) {
        for (Geofence g : request.getGeofences()) {
            geofences.put(g.getRequestId(), g);
        }
        return new PendingResult<>(new Status(0));
    }

    public synchronized PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
        geofences.keySet().removeAll(requestIds);
        return new PendingResult<>(new Status(0));
    }

    /** The host's view: the geofences monitored now. */
    public synchronized Map<String, Geofence> getMonitored() {
        return new TreeMap<>(geofences);
    }
}
