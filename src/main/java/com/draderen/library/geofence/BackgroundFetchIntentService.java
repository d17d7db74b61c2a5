/*
 * Queued background-fetch work runs off the main thread, switches the shared GeofenceManager on
 * through its enabled field and then asks it to refresh regions.
 */
package com.draderen.library.geofence;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.Log;

public class BackgroundFetchIntentService extends JobIntentService {
    public static void enqueueWork(Context context, Intent intent) {
        // Job ID 1000 must stay the same for every call that queues work for this service class.
        enqueueWork(context, BackgroundFetchIntentService.class, 1000, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d("MMM_LIBRARY", "BackgroundFetchIntentService onHandleWork: " + intent.toString());

        GeofenceManager.getInstance().enabled = true;
        GeofenceManager.getInstance().refreshRegions(false);
    }
}
