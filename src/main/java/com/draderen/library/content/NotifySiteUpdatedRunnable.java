/*
 * Passes a fixed status and message to onStatusMessage on each listener held by the manager when
 * run. It behaves the same as NotifySiteUpdateStartedRunnable.
 */
package com.draderen.library.content;

class NotifySiteUpdatedRunnable implements Runnable {

    final String message;
    final UpdateStatus status;
    final ContentManager client;

    NotifySiteUpdatedRunnable(ContentManager lottusse, UpdateStatus updateStatus, String s) {
        client = lottusse;
        status = updateStatus;
        message = s;
    }

    @Override
    public void run() {
        for (UpdateListener listener : client.listeners) {
            listener.onStatusMessage(status, message);
        }
    }
}
