package com.draderen.library.content;

/**
 * Wraps client.syncAll() so a full sync can be handed to an executor or handler.
 */
class InitRunnable implements Runnable {

    final Lottusse client;

    InitRunnable(Lottusse client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.syncAll();
    }
}
