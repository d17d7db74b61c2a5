/*
 * Lazily creates one shared instance bound to the application context, building it with the
 * annotation framework's view notifier detached and then restoring the previous notifier. Only the
 * first call's context is kept; later calls return the same instance whatever context they pass.
 */
package com.ralnomex.corporate.repositories.shops;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopsRepositoryFactory extends ShopsRepository {

    private static ShopsRepositoryFactory instance;
    private Context context;

    private ShopsRepositoryFactory(Context context) {
        this.context = context;
    }

    public static ShopsRepositoryFactory getInstance(Context context) {
        if (instance == null) {
            // Detach the current notifier while the instance is built, then restore it
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new ShopsRepositoryFactory(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    private void init() {
    }
}
