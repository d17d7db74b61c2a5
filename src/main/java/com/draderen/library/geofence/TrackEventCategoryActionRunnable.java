/*
 * Logs the message ID and passes args[0] and args[1] to onRegistered on each listener, with null
 * as the third argument.
 */
package com.draderen.library.geofence;

import android.util.Log;

import java.util.Iterator;

class TrackEventCategoryActionRunnable implements Runnable
{
    final GeofenceManager manager;
    final int messageID;
    final String[] args;

    TrackEventCategoryActionRunnable(final GeofenceManager manager, final int messageID, final String[] args) {
        this.manager = manager;
        this.messageID = messageID;
        this.args = args;
    }

    @Override
    public void run() {
        Log.d("MMM_LIBRARY", "mmmDidReceiveSilentRequestToTrackAnalyticsEvent: " + this.messageID);
        final Iterator<CampaignListener> iterator = this.manager.listeners.iterator();
        while (iterator.hasNext()) {
            // args must hold at least two elements. A one-element array throws
            // ArrayIndexOutOfBoundsException when the first listener is reached, after logging,
            // and any element past the second is ignored.
            iterator.next().onRegistered(this.args[0], this.args[1], null);
        }
    }
}
