/*
 * Logs the message ID and forwards the first three elements of args to onRegistered on every
 * listener.
 */
package com.draderen.library.geofence;

import android.util.Log;

import java.util.Iterator;

class TrackEventRunnable implements Runnable
{
    final GeofenceManager manager;
    final int messageID;
    final String[] args;

    TrackEventRunnable(final GeofenceManager manager, final int messageID, final String[] args) {
        this.manager = manager;
        this.messageID = messageID;
        this.args = args;
    }

    @Override
    public void run() {
        Log.d("MMM_LIBRARY", "mmmDidReceiveSilentRequestToTrackAnalyticsEvent: " + this.messageID);
        final Iterator<CampaignListener> iterator = this.manager.listeners.iterator();
        while (iterator.hasNext()) {
            // args needs at least three elements whenever a listener is registered; a shorter
            // array throws ArrayIndexOutOfBoundsException after the log. For {"a","b","c","d"},
            // listeners get ("a","b","c").
            iterator.next().onRegistered(this.args[0], this.args[1], this.args[2]);
        }
    }
}
