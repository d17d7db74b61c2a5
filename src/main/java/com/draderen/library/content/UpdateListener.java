/*
 * Listener for content sync progress: bare statuses, status messages, error messages and finished
 * content results.
 */
package com.draderen.library.content;

public interface UpdateListener {
    void onStatus(UpdateStatus updatestatus);
    void onStatusMessage(UpdateStatus updatestatus, String s);
    void onErrorMessage(UpdateStatus updatestatus, String s);
    void onContentUpdated(ContentStatus contentstatus);
}
