/*
 * Sends one status, with no message, to onStatus on every listener held by the manager when run.
 */
package com.draderen.library.content;

class NotifyStatusRunnable implements Runnable {

    final UpdateStatus status;
    final ContentManager client;

    NotifyStatusRunnable(ContentManager client, UpdateStatus updateStatus) {
        this.client = client;
        status = updateStatus;
    }

    @Override
    public void run() {
        for (UpdateListener listener : client.listeners) {
            listener.onStatus(status);
        }
    }
}
