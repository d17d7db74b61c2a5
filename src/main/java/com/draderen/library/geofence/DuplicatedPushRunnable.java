/*
 * Holds the values of a campaign message. When run, it logs the message ID and title and passes
 * all fourteen values to onCampaignUpdated on every registered listener. It does nothing besides
 * logging and notifying; the foreground runnables, by contrast, first copy the message into the
 * inbox.
 */
package com.draderen.library.geofence;

import android.util.Log;

import java.util.Iterator;

class DuplicatedPushRunnable implements Runnable
{
    final GeofenceManager manager;
    final int messageID;
    final String title;
    final String pullMessageID;
    final int trigger;
    final String startDate;
    final String endDate;
    final String date;
    final boolean geofence;
    final String notificationStatus;
    final String message;
    final String message2;
    final String message3;
    final String message4;
    final String message5;

    /**
     * The constructor takes messageID right after the manager, but the listener call takes it
     * eighth, after geofence. Keep both orders in mind when adding a field.
     */
    DuplicatedPushRunnable(final GeofenceManager manager, final int messageID, final String title, final String pullMessageID, final int trigger, final String startDate, final String endDate, final String date, final boolean geofence, final String notificationStatus, final String message, final String message2, final String message3, final String message4, final String message5) {
        this.manager = manager;
        this.messageID = messageID;
        this.title = title;
        this.pullMessageID = pullMessageID;
        this.trigger = trigger;
        this.startDate = startDate;
        this.endDate = endDate;
        this.date = date;
        this.geofence = geofence;
        this.notificationStatus = notificationStatus;
        this.message = message;
        this.message2 = message2;
        this.message3 = message3;
        this.message4 = message4;
        this.message5 = message5;
    }

    @Override
    public void run() {
        Log.d("MMM_LIBRARY", "mmmDuplicatedPushMessageReceived: " + this.messageID + " Message: " + this.title);
        final Iterator<CampaignListener> iterator = this.manager.listeners.iterator();
        while (iterator.hasNext()) {
            // Arguments match by position only, and several neighbours are Strings, so a swapped
            // pair still compiles.
            iterator.next().onCampaignUpdated(this.title, this.pullMessageID, this.trigger, this.startDate, this.endDate, this.date, this.geofence, this.messageID, this.notificationStatus, this.message, this.message2, this.message3, this.message4, this.message5);
        }
    }
}
