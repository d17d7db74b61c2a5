/*
 * Stand-in for Play services' GeofencingEvent: reads the transition, the error code and the ids of the
 * triggering geofences that the geofence intent carries (extras named below).
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads its own extra names rather than Play services' keys, and each triggering geofence carries
 * only its request id.
 */
public final class GeofencingEvent {
    public static final String EXTRA_TRANSITION = "geofence.transition";
    public static final String EXTRA_ERROR_CODE = "geofence.error_code";
    public static final String EXTRA_REQUEST_IDS = "geofence.request_ids";

    private final int errorCode;
    private final int transition;
    private final List<Geofence> triggering = new ArrayList<>();

    private GeofencingEvent(Intent intent) {
        errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_REQUEST_IDS);
        if (ids != null) {
            for (String id : ids) {
                triggering.add(new Geofence.Builder().setRequestId(id).build());
            }
        }
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggering;
    }
}
