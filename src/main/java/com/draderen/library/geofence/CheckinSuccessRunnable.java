/*
 * CheckinRunnable posts this to the main looper when checkin returns 0. It logs and calls onHide,
 * with no arguments, on each registered listener.
 */
package com.draderen.library.geofence;

import android.util.Log;

import java.util.Iterator;

class CheckinSuccessRunnable implements Runnable
{
    final CheckinRunnable checkinRunnable;

    CheckinSuccessRunnable(final CheckinRunnable checkinRunnable) {
        this.checkinRunnable = checkinRunnable;
    }

    @Override
    public void run() {
        Log.d("MMM_LIBRARY", "mmmCheckinSuccess");
        final Iterator<CampaignListener> iterator = this.checkinRunnable.manager.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onHide();
        }
    }
}
