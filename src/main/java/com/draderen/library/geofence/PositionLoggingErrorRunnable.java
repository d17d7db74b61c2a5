/*
 * Reports a position-logging checkin error whose code is given at construction. It logs the code
 * and passes it unchanged to onCampaignOpened on every registered listener, as the fixed-code
 * runnables do for -3 to -7.
 */
package com.draderen.library.geofence;

import android.util.Log;

import java.util.Iterator;

class PositionLoggingErrorRunnable implements Runnable
{
    final GeofenceManager manager;
    final int errorCode;

    PositionLoggingErrorRunnable(final GeofenceManager manager, final int errorCode) {
        this.manager = manager;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        Log.d("MMM_LIBRARY", "mmmAnonymousUserPositionLoggingCheckinError: " + this.errorCode);
        final Iterator<CampaignListener> iterator = this.manager.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onCampaignOpened(this.errorCode);
        }
    }
}
