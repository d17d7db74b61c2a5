/*
 * Lazily creates one process-wide AppToolkit bound to the application context, and its initialize
 * step fills the inherited app field from AppContext_.
 */
package com.ralnomex.corporate.ui.toolkit;

import android.content.Context;

import com.ralnomex.corporate.main.AppContext_;

public final class AppToolkit extends AppBoundHelper {

    private static AppToolkit instance;

    private Context appContext;

    private AppToolkit(Context r) {
        appContext = r;
    }

    public static AppToolkit getInstance(Context context) {
        if (instance == null) {
            // The view-change notifier is set to null while the instance is built, and the
            // previous notifier is restored afterwards.
            org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the caller's, so the singleton does not
            // hold on to an activity.
            instance = new AppToolkit(context.getApplicationContext());
            instance.initialize();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
        }
        return instance;
    }

    private void initialize() {
        app = AppContext_.getInstance();
    }
}
