/*
 * Runs one checkin through the manager, records the outcome in PreferenceStore, and posts a
 * success or error runnable to the main looper. The manager's bound flag is set around the call,
 * so a run that overlaps another skips the checkin. A set enabled flag leads to one reconcileAsync
 * call afterwards.
 */
package com.draderen.library.geofence;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

class CheckinRunnable implements Runnable
{
    final GeofenceManager manager;
    final String token;
    final boolean isRegistrationTokenSecure;

    CheckinRunnable(final GeofenceManager manager, final String token, final boolean isRegistrationTokenSecure) {
        this.manager = manager;
        this.token = token;
        this.isRegistrationTokenSecure = isRegistrationTokenSecure;
    }

    @Override
    public void run() {
        if (!this.manager.bound) {
            this.manager.bound = true;
            final int checkin = this.manager.checkin(this.token, this.isRegistrationTokenSecure);
            if (checkin == 0) {
                Log.d("MMM_LIBRARY", "Checkin to MMM succeded");
                PreferenceStore.setLastCheckIn(this.manager.context, "OK");
                // An insecure token is not kept; an empty string is stored in its place.
                PreferenceStore.setToken(this.manager.context, this.isRegistrationTokenSecure ? this.token : "");
                new Handler(Looper.getMainLooper()).post(new CheckinSuccessRunnable(this));
            }
            // error -101 is neither stored nor reported to the listeners
            else if (checkin != -101) {
                Log.d("MMM_LIBRARY", "Checkin to MMM failed with error code: " + checkin);
                PreferenceStore.setLastCheckIn(this.manager.context, "ERROR " + checkin);
                new Handler(Looper.getMainLooper()).post(new CheckinErrorRunnable(this, checkin));
            }
            // Cleared on every path out of the checkin, the -101 path included.
            this.manager.bound = false;
        }
        // Reached even when the checkin was skipped. Clearing enabled first means a later run
        // calls reconcileAsync again only if the flag is set anew.
        if (this.manager.enabled) {
            this.manager.enabled = false;
            this.manager.reconcileAsync();
        }
    }
}
