/*
 * Holds one shared repository built from the application context, so it keeps no Activity alive.
 * init sets nothing, so the APIs still come through the inherited setters.
 */
package com.ralnomex.corporate.repositories.items;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemRepository extends BaseItemRepository {
    private static ItemRepository instance;
    private Context context;
    private ItemRepository(Context context) {
        this.context = context;
    }


    public static ItemRepository getInstance(Context context) {
        if (instance == null) {
            // The current notifier is swapped for null during construction and restored
            // afterwards.
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            instance = new ItemRepository(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previous);

        }
        return instance;
    }

    private void init(){

    }

}
