/*
 * Stand-in for the Facebook SDK's app events logger: it keeps which application id is active.
 */
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {
    private static String activeAppId;

    private AppEventsLogger() {
    }

    public static synchronized void activateApp(Context context, String applicationId) {
        activeAppId = applicationId;
    }

    public static synchronized void deactivateApp(Context context, String applicationId) {
        if (applicationId != null && applicationId.equals(activeAppId)) {
            activeAppId = null;
        }
    }

    public static synchronized String getActiveAppId() {
        return activeAppId;
    }
}
