/*
 * Reports a fixed position-logging checkin error of -3. It logs the code and passes -3 to
 * onCampaignOpened on every registered listener. The value is written in both the log text and the
 * call, so both must change together.
 */
package com.draderen.library.geofence;

import android.util.Log;

import java.util.Iterator;

class PositionLoggingErrorThreeRunnable implements Runnable
{
    final GeofenceManager manager;

    PositionLoggingErrorThreeRunnable(final GeofenceManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Log.d("MMM_LIBRARY", "mmmAnonymousUserPositionLoggingCheckinError: -3");
        final Iterator<CampaignListener> iterator = this.manager.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onCampaignOpened(-3);
        }
    }
}
