/*
 * Passes one ContentStatus to onContentUpdated on each listener of the manager when run, in the
 * listener collection's iteration order.
 */
package com.draderen.library.content;

class NotifyContentRunnable implements Runnable {

    final ContentStatus contentStatus;
    final ContentManager client;

    NotifyContentRunnable(ContentManager client, ContentStatus contentStatus) {
        this.client = client;
        this.contentStatus = contentStatus;
    }

    @Override
    public void run() {
        for (UpdateListener listener : client.listeners) {
            listener.onContentUpdated(contentStatus);
        }
    }
}
