/*
 * Captures fourteen notification arguments. When run, it calls
 * GeofenceManager.showPushNotification with them plus a network value of 0, so the call happens on
 * whichever thread executes the runnable. ShowPushNotificationNetworkRunnable is the variant that
 * supplies its own network value.
 */
package com.draderen.library.geofence;

class ShowPushNotificationRunnable implements Runnable
{
    final GeofenceManager manager;
    final String title;
    final String pushTitle;
    final int notificationID;
    final String date;
    final String message;
    final String message2;
    final boolean geofence;
    final int bookmark;
    final String message3;
    final String message4;
    final String message5;
    final String message6;
    final String message7;
    final String message8;

    ShowPushNotificationRunnable(final GeofenceManager manager, final String title, final String pushTitle, final int notificationID, final String date, final String message, final String message2, final boolean geofence, final int bookmark, final String message3, final String message4, final String message5, final String message6, final String message7, final String message8) {
        this.manager = manager;
        this.title = title;
        this.pushTitle = pushTitle;
        this.notificationID = notificationID;
        this.date = date;
        this.message = message;
        this.message2 = message2;
        this.geofence = geofence;
        this.bookmark = bookmark;
        this.message3 = message3;
        this.message4 = message4;
        this.message5 = message5;
        this.message6 = message6;
        this.message7 = message7;
        this.message8 = message8;
    }

    @Override
    public void run() {
        // The trailing 0 fills the network parameter. The other fourteen values keep the order in
        // which the constructor received them, and none is checked first.
        this.manager.showPushNotification(this.title, this.pushTitle, this.notificationID, this.date, this.message, this.message2, this.geofence, this.bookmark, this.message3, this.message4, this.message5, this.message6, this.message7, this.message8, 0);
    }
}
