/*
 * Runs GeofenceManager.updatePullMessages once and posts a success or error runnable to the main
 * looper, depending on the result. The manager's tracking flag is set around the call, so a run
 * that overlaps another skips the update.
 */
package com.draderen.library.geofence;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

class UpdateInboxRunnable implements Runnable
{
    final GeofenceManager manager;

    UpdateInboxRunnable(final GeofenceManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!this.manager.tracking) {
            this.manager.tracking = true;
            final int updatePullMessages = this.manager.updatePullMessages();
            // Only 0 counts as success; every other code, negative or positive, goes to the error
            // runnable.
            if (updatePullMessages == 0) {
                Log.d("MMM_LIBRARY", "UpdateInboxAndGeofences succeded");
                new Handler(Looper.getMainLooper()).post(new UpdateInboxSuccessRunnable(this));
            }
            else {
                Log.d("MMM_LIBRARY", "UpdateInboxAndGeofences failed with error code: " + updatePullMessages);
                new Handler(Looper.getMainLooper()).post(new UpdateInboxErrorRunnable(this, updatePullMessages));
            }
            this.manager.tracking = false;
        }
    }
}
