/*
 * Reports a fixed position-logging checkin error of -4. It logs the code and passes -4 to
 * onCampaignOpened on every registered listener. The log text and the call each hold the number,
 * so both must change together.
 */
package com.draderen.library.geofence;

import android.util.Log;

import java.util.Iterator;

class PositionLoggingErrorFourRunnable implements Runnable
{
    final GeofenceManager manager;

    PositionLoggingErrorFourRunnable(final GeofenceManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Log.d("MMM_LIBRARY", "mmmAnonymousUserPositionLoggingCheckinError: -4");
        final Iterator<CampaignListener> iterator = this.manager.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onCampaignOpened(-4);
        }
    }
}
