/*
 * Handles queued geofencing broadcasts off the main thread by reading a GeofencingEvent from the
 * intent. Errored events are logged and dropped. For an enter transition that has triggering
 * geofences, those geofences go to the shared GeofenceManager's handleEntered.
 */
package com.draderen.library.geofence;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

public class GeofenceIntentService extends JobIntentService {
    public static void enqueueWork(Context context, Intent intent) {
        // Job ID 4000 must stay the same for every call that queues work for this service class.
        enqueueWork(context, GeofenceIntentService.class, 4000, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d("MMM_LIBRARY", "GeofenceIntentService onHandleWork: " + intent.toString());

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // On error, only the error code is logged; the transition and geofences are never read.
        if (geofencingEvent.hasError()) {
            int errorCode = geofencingEvent.getErrorCode();
            Log.d("MMM_LIBRARY", "Error transition geofence " + errorCode);
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        Log.d("MMM_LIBRARY", "Geofence transition detected " + geofenceTransition);

        // 1 is the enter transition
        if (geofenceTransition == 1) {
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            // Any transition value other than enter is only logged, and an empty trigger list
            // never reaches the manager.
            if (triggeringGeofences.size() > 0)
                GeofenceManager.getInstance().handleEntered(triggeringGeofences);
        }
    }
}
