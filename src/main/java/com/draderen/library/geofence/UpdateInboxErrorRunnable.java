/*
 * UpdateInboxRunnable posts this to the main looper when updatePullMessages returns a nonzero
 * result. It logs that code and passes it to onCampaignViewed on every registered listener.
 */
package com.draderen.library.geofence;

import android.util.Log;

import java.util.Iterator;

class UpdateInboxErrorRunnable implements Runnable
{
    final UpdateInboxRunnable updateInboxRunnable;
    final int errorCode;

    UpdateInboxErrorRunnable(final UpdateInboxRunnable updateInboxRunnable, final int errorCode) {
        this.updateInboxRunnable = updateInboxRunnable;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        Log.d("MMM_LIBRARY", "mmmUpdateInboxAndGeofencesError: " + this.errorCode);
        // Listeners come from the manager of the UpdateInboxRunnable that posted this.
        final Iterator<CampaignListener> iterator = this.updateInboxRunnable.manager.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onCampaignViewed(this.errorCode);
        }
    }
}
