/*
 * Receives broadcasts and passes each intent unchanged to GeofenceIntentService, where it is
 * handled as queued background work instead of inside onReceive.
 */
package com.draderen.library.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    public GeofenceBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MMM_LIBRARY", "GeofenceBroadcastReceiver onReceive: " + intent.toString());

        GeofenceIntentService.enqueueWork(context, intent);
    }
}
