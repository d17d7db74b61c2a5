/*
 * Logs the message ID and hands args[0] to onRegistered on each listener, with null for the second
 * and third arguments.
 */
package com.draderen.library.geofence;

import android.util.Log;

import java.util.Iterator;

class TrackEventCategoryOnlyRunnable implements Runnable
{
    final GeofenceManager manager;
    final int messageID;
    final String[] args;

    TrackEventCategoryOnlyRunnable(final GeofenceManager manager, final int messageID, final String[] args) {
        this.manager = manager;
        this.messageID = messageID;
        this.args = args;
    }

    @Override
    public void run() {
        Log.d("MMM_LIBRARY", "mmmDidReceiveSilentRequestToTrackAnalyticsEvent: " + this.messageID);
        final Iterator<CampaignListener> iterator = this.manager.listeners.iterator();
        while (iterator.hasNext()) {
            // Only args[0] is read, so args must be non-empty whenever a listener is registered.
            // For {"a","b"}, listeners get ("a", null, null).
            iterator.next().onRegistered(this.args[0], null, null);
        }
    }
}
