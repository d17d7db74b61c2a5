package com.ralnomex.corporate.repositories.address;

import android.content.Context;

import org.a.a.c.c;

/**
 * Built on first call only; later calls return it and ignore their context. Holds the application
 * context, so no activity is retained.
 */
public final class AddressRepositoryFactory extends AccountRepository {

    private static AddressRepositoryFactory instance;
    private Context context;

    private AddressRepositoryFactory(Context context) {
        this.context = context;
    }

    public static AddressRepositoryFactory getInstance(Context context) {
        if (instance == null) {
            // Detach the current notifier while the instance is built, then restore it
            c previousNotifier = c.a((c) null);
            instance = new AddressRepositoryFactory(context.getApplicationContext());
            instance.init();
            c.a(previousNotifier);
        }

        return instance;
    }

    private void init() {
    }
}
