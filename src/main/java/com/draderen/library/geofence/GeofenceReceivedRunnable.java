/*
 * Holds a campaign message as twenty-five values. When run, it logs the message ID and title and
 * passes every value to onCampaignRecorded on each registered listener. Its fields and argument
 * order are the same as GeofenceTriggeredRunnable's; only the log text and the listener method
 * differ. Nothing is checked or changed between the constructor and the listener call.
 */
package com.draderen.library.geofence;

import android.util.Log;

import java.util.Iterator;

class GeofenceReceivedRunnable implements Runnable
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
     * The eleven fields from here on follow the first fourteen in the listener call, in the order
     * declared here.
     */
    final long sender;
    final long channel;
    final long date2;
    final long footer;
    final long icon;
    final boolean body;
    final String subject;
    final double sound;
    final double category;
    final int actionUrl;
    final String timestamp;

    /**
     * messageID comes second here but eighth in the listener call, right after geofence. Every
     * other value keeps its relative order.
     */
    GeofenceReceivedRunnable(final GeofenceManager manager, final int messageID, final String title, final String pullMessageID, final int trigger, final String startDate, final String endDate, final String date, final boolean geofence, final String notificationStatus, final String message, final String message2, final String message3, final String message4, final String message5, final long sender, final long channel, final long date2, final long footer, final long icon, final boolean body, final String subject, final double sound, final double category, final int actionUrl, final String timestamp) {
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
        this.sender = sender;
        this.channel = channel;
        this.date2 = date2;
        this.footer = footer;
        this.icon = icon;
        this.body = body;
        this.subject = subject;
        this.sound = sound;
        this.category = category;
        this.actionUrl = actionUrl;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        Log.d("MMM_LIBRARY", "mmmDidReceiveGeofenceFromMMM: " + this.messageID + " Message: " + this.title);
        final Iterator<CampaignListener> iterator = this.manager.listeners.iterator();
        while (iterator.hasNext()) {
            // Five longs sit together, sound and category are both doubles, and several Strings
            // are neighbours, so a swapped pair compiles without error. Keep this order matched to
            // the listener signature.
            iterator.next().onCampaignRecorded(this.title, this.pullMessageID, this.trigger, this.startDate, this.endDate, this.date, this.geofence, this.messageID, this.notificationStatus, this.message, this.message2, this.message3, this.message4, this.message5, this.sender, this.channel, this.date2, this.footer, this.icon, this.body, this.subject, this.sound, this.category, this.actionUrl, this.timestamp);
        }
    }
}
