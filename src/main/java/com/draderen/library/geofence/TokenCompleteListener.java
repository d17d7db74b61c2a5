package com.draderen.library.geofence;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Handles completion of the token task. A non-null token is reported to listeners and used to
 * start a check-in.
 */
class TokenCompleteListener implements com.google.android.gms.e.c<com.google.firebase.iid.b_2>
{
    final CampaignManager manager;

    TokenCompleteListener(final CampaignManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(final com.google.android.gms.e.g<com.google.firebase.iid.b_2> task) {
        // When this check is false, nothing is logged, posted or checked in.
        if (!task.b()) {
            return;
        }
        final String token = task.d().a();
        if (token != null) {
            Log.d("MMM_LIBRARY", "Registration to Firebase done");
            new Handler(Looper.getMainLooper()).post(new TokenReceivedRunnable(this, token));
            // Listeners are reached through a post, so they may run after startCheckin has been
            // called.
            this.manager.startCheckin(token, true);
        }
        else {
            Log.e("MMM_LIBRARY", "Could not get token. Received token is null");
            new Handler(Looper.getMainLooper()).post(new TokenNullRunnable(this));
        }
    }
}
