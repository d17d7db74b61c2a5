/*
 * Calls onShow with no arguments on each listener of the manager when run; unlike most runnables
 * here, it writes nothing to the log.
 */
package com.draderen.library.geofence;

import java.util.Iterator;

class NotifyShowRunnable implements Runnable
{
    final GeofenceManager manager;

    NotifyShowRunnable(final GeofenceManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        final Iterator<CampaignListener> iterator = this.manager.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onShow();
        }
    }
}
