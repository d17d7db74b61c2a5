/*
 * UpdateInboxRunnable posts this to the main looper when updatePullMessages returns 0. It logs and
 * calls onSynced, with no arguments, on every listener of the manager.
 */
package com.draderen.library.geofence;

import android.util.Log;

import java.util.Iterator;

class UpdateInboxSuccessRunnable implements Runnable
{
    final UpdateInboxRunnable updateInboxRunnable;

    UpdateInboxSuccessRunnable(final UpdateInboxRunnable updateInboxRunnable) {
        this.updateInboxRunnable = updateInboxRunnable;
    }

    @Override
    public void run() {
        Log.d("MMM_LIBRARY", "mmmUpdateInboxAndGeofencesSuccess");
        final Iterator<CampaignListener> iterator = this.updateInboxRunnable.manager.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onSynced();
        }
    }
}
