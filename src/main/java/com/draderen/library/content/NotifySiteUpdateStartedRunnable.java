/*
 * Sends one status and message to onStatusMessage on every listener of the manager when run. It
 * reads the listener collection at that moment, not at construction.
 */
package com.draderen.library.content;

class NotifySiteUpdateStartedRunnable implements Runnable {

    final String message;
    final UpdateStatus status;
    final ContentManager client;

    NotifySiteUpdateStartedRunnable(ContentManager lottusse, UpdateStatus updateStatus, String s) {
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
