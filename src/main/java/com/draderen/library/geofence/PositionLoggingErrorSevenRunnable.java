/*
 * Reports a fixed position-logging checkin error of -7. It logs the code and passes -7 to
 * onCampaignOpened on every registered listener. The number appears in both the log text and the
 * call, so both must change together.
 */
package com.draderen.library.geofence;

import android.util.Log;

import java.util.Iterator;

class PositionLoggingErrorSevenRunnable implements Runnable
{
    final GeofenceManager manager;

    PositionLoggingErrorSevenRunnable(final GeofenceManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Log.d("MMM_LIBRARY", "mmmAnonymousUserPositionLoggingCheckinError: -7");
        final Iterator<CampaignListener> iterator = this.manager.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onCampaignOpened(-7);
        }
    }
}
