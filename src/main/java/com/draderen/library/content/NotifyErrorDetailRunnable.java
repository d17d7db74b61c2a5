/*
 * Delivers one fixed status and message to onErrorMessage on every listener held by the manager
 * when run. Listeners are read at run time, not at construction.
 */
package com.draderen.library.content;

class NotifyErrorDetailRunnable implements Runnable {

    final String message;
    final UpdateStatus status;
    final ContentManager client;

    NotifyErrorDetailRunnable(ContentManager lottusse, UpdateStatus updateStatus, String s) {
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
