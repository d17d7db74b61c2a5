/*
 * Runs queued location-provider broadcasts in the background and refreshes geofence regions only
 * when the system location switch has flipped since the last recorded check. PreferenceStore keeps
 * that last on/off state between runs.
 */
package com.draderen.library.geofence;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.Log;

public class LocationProviderIntentService extends JobIntentService {
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, LocationProviderIntentService.class, 3000, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d("MMM_LIBRARY", "LocationProviderIntentService onHandleWork: " + intent.toString());

        boolean oldEnabled = PreferenceStore.getLastLocationServicesEnabled(this);
        boolean newEnabled = GeofenceManager.isLocationEnabled(this);
        // A broadcast that leaves the on/off state unchanged triggers no refresh. The new state is
        // stored before the refresh runs.
        if (oldEnabled != newEnabled) {
            PreferenceStore.setLastLocationServicesEnabled(this, newEnabled);
            // refresh regions on system location on/off event
            GeofenceManager.getInstance().refreshRegions(false);
        }
    }
}
