/*
 * Lazily creates one shared HybrisRepository bound to the application context and returns that
 * same object on every later call.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SingletonHybrisRepository extends HybrisRepository
{
    private static SingletonHybrisRepository instance;
    private Context context;

    private SingletonHybrisRepository(Context context)
    {
        this.context = context;
    }

    /**
     * The instance is built from the first caller's context; later calls return the stored
     * instance and ignore ctxt.
     */
    public static SingletonHybrisRepository getInstance(Context ctxt)
    {
        if (instance == null)
        {
            // The value returned by replaceNotifier(null) is handed back to replaceNotifier once the instance is built and
            // initialized.
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);

            // getApplicationContext ties the stored context to the application rather than to the
            // caller's component.
            instance = new SingletonHybrisRepository(ctxt.getApplicationContext());
            instance.initialize();

            OnViewChangedNotifier.replaceNotifier(previous);
        }

        return instance;
    }

    private void initialize()
    {
    }
}
