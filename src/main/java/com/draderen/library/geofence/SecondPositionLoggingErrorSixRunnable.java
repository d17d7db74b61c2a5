/*
 * Behaves exactly as PositionLoggingErrorSixRunnable does. It logs -6 and passes -6 to
 * onCampaignOpened on each registered listener, with the number written in both places.
 */
package com.draderen.library.geofence;

import android.util.Log;

import java.util.Iterator;

class SecondPositionLoggingErrorSixRunnable implements Runnable
{
    final GeofenceManager manager;

    SecondPositionLoggingErrorSixRunnable(final GeofenceManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Log.d("MMM_LIBRARY", "mmmAnonymousUserPositionLoggingCheckinError: -6");
        final Iterator<CampaignListener> iterator = this.manager.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onCampaignOpened(-6);
        }
    }
}
