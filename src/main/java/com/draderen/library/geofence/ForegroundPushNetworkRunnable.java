/*
 * Handles a foreground campaign message together with a network value. It copies the message into
 * the campaigns inbox, logs its ID and title, then passes fifteen values to onCampaignChanged on
 * every registered listener. It matches ForegroundPushRunnable except that the last listener
 * argument is the stored network value instead of 0.
 */
package com.draderen.library.geofence;

import android.util.Log;

import java.util.Iterator;

class ForegroundPushNetworkRunnable implements Runnable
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
     * Forwarded unchanged as the final listener argument.
     */
    final int network;

    ForegroundPushNetworkRunnable(final GeofenceManager manager, final int messageID, final String title, final String pullMessageID, final int trigger, final String startDate, final String endDate, final String date, final boolean geofence, final String notificationStatus, final String message, final String message2, final String message3, final String message4, final String message5, final int network) {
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
        this.network = network;
    }

    @Override
    public void run() {
        // Called once per run, before any listener, and also when no listener is registered.
        CampaignMessage.copyToCampaignsInbox(this.messageID);
        // The log text is the same as ForegroundPushRunnable's, so the log does not show which of
        // the two ran.
        Log.d("MMM_LIBRARY", "mmmAppReceivedForegroundPushNotificationFromMMM: " + this.messageID + " Message: " + this.title);
        final Iterator<CampaignListener> iterator = this.manager.listeners.iterator();
        while (iterator.hasNext()) {
            // messageID moves from the constructor's second slot to eighth place here, after
            // geofence.
            iterator.next().onCampaignChanged(this.title, this.pullMessageID, this.trigger, this.startDate, this.endDate, this.date, this.geofence, this.messageID, this.notificationStatus, this.message, this.message2, this.message3, this.message4, this.message5, this.network);
        }
    }
}
