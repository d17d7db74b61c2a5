/*
 * Lazily creates one shared instance bound to the application context, building it with the
 * annotation framework's view notifier detached and then restoring the previous notifier. Only the
 * first call's context is used; later calls return the same instance whatever context they pass.
 */
package com.ralnomex.corporate.repositories.address;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressRepositoryFactory extends AccountRepository {

    private static AddressRepositoryFactory instance;
    private Context context;

    private AddressRepositoryFactory(Context context) {
        this.context = context;
    }

    public static AddressRepositoryFactory getInstance(Context context) {
        if (instance == null) {
            // Detach the current notifier while the instance is built, then restore it
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AddressRepositoryFactory(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    private void init() {
    }
}
