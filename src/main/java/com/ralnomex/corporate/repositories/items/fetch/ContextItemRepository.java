/*
 * Process-wide singleton ItemRepository, created lazily from the application context; later calls
 * return the first instance and ignore their context argument.
 */
package com.ralnomex.corporate.repositories.items.fetch;

import android.content.Context;

public final class ContextItemRepository extends ItemRepository {

    private static ContextItemRepository instance;

    private Context context;

    private ContextItemRepository(Context context) {
        this.context = context;
    }

    public static ContextItemRepository getInstance(Context context) {
        if (instance == null) {
            // The AndroidAnnotations view-change notifier is detached during construction, and the
            // previous one is restored afterwards.
            org.androidannotations.api.view.OnViewChangedNotifier old = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            instance = new ContextItemRepository(context.getApplicationContext());
            instance.initialize();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(old);
        }
        return instance;
    }

    private void initialize() {
    }
}
