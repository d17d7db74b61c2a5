/*
 * Holds the values of a silent push. When run, it logs only the message ID and passes ten values
 * to onPushCampaignReceived on every registered listener. The manager is used only to reach the
 * listener collection.
 */
package com.draderen.library.geofence;

import android.util.Log;

import java.util.Iterator;

class SilentPushRunnable implements Runnable
{
    final GeofenceManager manager;
    final int messageID;
    final int kind;
    final String message;
    final String message2;
    final String link;
    final String origin;
    final String message3;
    final String message4;
    final String message5;
    final int bookmark;

    SilentPushRunnable(final GeofenceManager manager, final int messageID, final int kind, final String message, final String message2, final String link, final String origin, final String message3, final String message4, final String message5, final int bookmark) {
        this.manager = manager;
        this.messageID = messageID;
        this.kind = kind;
        this.message = message;
        this.message2 = message2;
        this.link = link;
        this.origin = origin;
        this.message3 = message3;
        this.message4 = message4;
        this.message5 = message5;
        this.bookmark = bookmark;
    }

    @Override
    public void run() {
        Log.d("MMM_LIBRARY", "mmmAppReceivedSilentPushNotificationFromMMM: " + this.messageID);
        final Iterator<CampaignListener> iterator = this.manager.listeners.iterator();
        while (iterator.hasNext()) {
            // The listener order differs from the constructor's: kind and message come before
            // messageID, which moves from first to third, and the rest keep their order.
            iterator.next().onPushCampaignReceived(this.kind, this.message, this.messageID, this.message2, this.link, this.origin, this.message3, this.message4, this.message5, this.bookmark);
        }
    }
}
