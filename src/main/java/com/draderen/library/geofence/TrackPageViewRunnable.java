/*
 * Logs the message ID and passes the stored class name to onCampaignDismissed on every listener of
 * the manager. The ID itself never reaches the listeners.
 */
package com.draderen.library.geofence;

import android.util.Log;

import java.util.Iterator;

class TrackPageViewRunnable implements Runnable
{
    final GeofenceManager manager;
    final int messageID;
    final String className;

    TrackPageViewRunnable(final GeofenceManager manager, final int messageID, final String className) {
        this.manager = manager;
        this.messageID = messageID;
        this.className = className;
    }

    @Override
    public void run() {
        Log.d("MMM_LIBRARY", "mmmDidReceiveSilentRequestToTrackAnalyticsPageView: " + this.messageID);
        final Iterator<CampaignListener> iterator = this.manager.listeners.iterator();
        while (iterator.hasNext()) {
            // className is passed exactly as given at construction; nothing here checks it for
            // null.
            iterator.next().onCampaignDismissed(this.className);
        }
    }
}
