/*
 * Sends one status and message pair to onErrorMessage on each listener of the manager when run. It
 * behaves the same as NotifyErrorDetailRunnable.
 */
package com.draderen.library.content;

class NotifyErrorRunnable implements Runnable {

    final String message;
    final UpdateStatus status;
    final ContentManager client;

    NotifyErrorRunnable(ContentManager lottusse, UpdateStatus updateStatus, String s) {
        client = lottusse;
        status = updateStatus;
        message = s;
    }

    @Override
    public void run() {
        for (UpdateListener listener : client.listeners) {
            listener.onErrorMessage(status, message);
        }
    }
}
