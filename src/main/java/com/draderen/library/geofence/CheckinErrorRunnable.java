/*
 * CheckinRunnable posts this to the main looper after a failed checkin. It logs the error code and
 * passes it to onCampaignDeleted on every registered listener.
 */
package com.draderen.library.geofence;

import android.util.Log;

import java.util.Iterator;

class CheckinErrorRunnable implements Runnable
{
    final CheckinRunnable checkinRunnable;
    final int code;

    CheckinErrorRunnable(final CheckinRunnable checkinRunnable, final int code) {
        this.checkinRunnable = checkinRunnable;
        this.code = code;
    }

    @Override
    public void run() {
        Log.d("MMM_LIBRARY", "mmmCheckinError: " + this.code);
        // Listeners are reached through the manager of the CheckinRunnable that posted this.
        final Iterator<CampaignListener> iterator = this.checkinRunnable.manager.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onCampaignDeleted(this.code);
        }
    }
}
