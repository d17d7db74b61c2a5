/*
 * Reports a fixed position-logging checkin error of -5. It logs the code and passes -5 to
 * onCampaignOpened on every registered listener. The value is written twice, in the log text and
 * in the call, so both must change together.
 */
package com.draderen.library.geofence;

import android.util.Log;

import java.util.Iterator;

class PositionLoggingErrorFiveRunnable implements Runnable
{
    final GeofenceManager manager;

    PositionLoggingErrorFiveRunnable(final GeofenceManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Log.d("MMM_LIBRARY", "mmmAnonymousUserPositionLoggingCheckinError: -5");
        final Iterator<CampaignListener> iterator = this.manager.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onCampaignOpened(-5);
        }
    }
}
