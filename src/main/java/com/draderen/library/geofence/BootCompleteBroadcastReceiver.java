package com.draderen.library.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * After a reboot the background fetch runs once, so stored regions and campaigns are refreshed.
 */
public class BootCompleteBroadcastReceiver extends BroadcastReceiver {
    public BootCompleteBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MMM_LIBRARY", "BootCompleteBroadcastReceiver onReceive: " + intent.toString());
        BackgroundFetchIntentService.enqueueWork(context, intent);
    }
}
