/*
 * Receives location-provider broadcasts and hands each intent unchanged to
 * LocationProviderIntentService as queued background work.
 */
package com.draderen.library.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocationProviderReceiver extends BroadcastReceiver {
    public LocationProviderReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MMM_LIBRARY", "LocationProviderBroadcastReceiver onReceive: " + intent.toString());

        LocationProviderIntentService.enqueueWork(context, intent);
    }
}
