package com.ralnomex.corporate.repositories.hometiles;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Holds the singleton instance of the home tiles repository, bound to the application context.
 */
public final class HomeTilesRepositoryProvider extends HomeTilesRepository {

    // Application context for which this provider has been initialized
    private Context context;

    // Singleton instance
    private static HomeTilesRepositoryProvider instance;


    private HomeTilesRepositoryProvider(Context context) {
        this.context = context;
    }

    /**
     * Obtains the unique instance of the repository provider.
     *
     * @param context the context whose application context is used by the repository.
     * @return the singleton instance of the repository provider.
     */
    public static HomeTilesRepositoryProvider getInstance(Context context) {

        // Only the first call creates the instance; the context passed on any later call is
        // ignored.
        if (instance == null) {
            // The current notifier is set aside while the instance is built and put back
            // afterwards, so the caller finds its own notifier in place once this returns.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the one given, so the singleton does not
            // hold on to an activity.
            instance = new HomeTilesRepositoryProvider(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    private void initialize() {

    }
}
