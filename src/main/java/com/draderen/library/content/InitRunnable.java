/*
 * Calls the given ContentManager's syncAll each time it is run.
 */
package com.draderen.library.content;

class InitRunnable implements Runnable {

    final ContentManager client;

    InitRunnable(ContentManager client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.syncAll();
    }
}
