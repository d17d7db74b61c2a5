package com.draderen.library.geofence;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

/**
 * Handles completion of the token task. A non-null token is reported to listeners and used to
 * start a check-in.
 */
class TokenCompleteListener implements OnCompleteListener<InstanceIdResult>
{
    final GeofenceManager manager;

    TokenCompleteListener(final GeofenceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(final Task<InstanceIdResult> task) {
        // When the task fails, the failure is logged and posted, and nothing is checked in.
        if (!task.isSuccessful()) {
            Log.e("MMM_LIBRARY", "Could not get token", task.getException());
            new Handler(Looper.getMainLooper()).post(new TokenNullRunnable(this));
            return;
        }
        final String token = task.getResult().getToken();
        if (token != null) {
            Log.d("MMM_LIBRARY", "Registration to Firebase done");
            new Handler(Looper.getMainLooper()).post(new TokenReceivedRunnable(this, token));
            // Listeners are reached through a post, so they may run after updateTokenAsync has been
            // called.
            this.manager.updateTokenAsync(token, true);
        }
        else {
            Log.e("MMM_LIBRARY", "Could not get token. Received token is null");
            new Handler(Looper.getMainLooper()).post(new TokenNullRunnable(this));
        }
    }
}
