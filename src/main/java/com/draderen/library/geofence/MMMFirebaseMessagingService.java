/*
 * Forwards push messages and token changes to the shared GeofenceManager.
 */
package com.draderen.library.geofence;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MMMFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Only a message whose data carries a non-empty "ci" entry reaches handleMessage; all
        // other messages are ignored.
        if (message != null && message.getData() != null) {
            String ci = (String) message.getData().get("ci");
            if (ci != null && ci.length() > 0) {
                GeofenceManager.getInstance().handleMessage(message);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        GeofenceManager.getInstance().updateToken(token);
    }
}
