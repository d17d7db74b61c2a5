package com.ralnomex.corporate.repositories.shops;

import android.content.Context;

import org.a.a.c.c;

/**
 * Built on first call only; later calls return it and ignore their context. Holds the application
 * context, so no activity is retained.
 */
public final class ShopsRepositoryFactory extends ShopsRepository {

    private static ShopsRepositoryFactory instance;
    private Context context;

    private ShopsRepositoryFactory(Context context) {
        this.context = context;
    }

    public static ShopsRepositoryFactory getInstance(Context context) {
        if (instance == null) {
            // Detach the current notifier while the instance is built, then restore it
            c previousNotifier = c.a((c) null);
            instance = new ShopsRepositoryFactory(context.getApplicationContext());
            instance.init();
            c.a(previousNotifier);
        }

        return instance;
    }

    private void init() {
    }
}
