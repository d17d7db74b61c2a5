/*
 * Reports a failed structured content sync for one site, as posted by UpdateSiteTask. When run, it
 * passes an error with code -100007 to the task's callback. The message names the content, the
 * site's country and language codes, and the status label.
 */
package com.draderen.library.content;

class SiteErrorStatusRunnable implements Runnable {

    final String contentName;
    final UpdateSiteTask task;
    final UpdateStatus updateStatus;

    SiteErrorStatusRunnable(UpdateSiteTask updateSiteTask, String s, UpdateStatus updateStatus) {
        task = updateSiteTask;
        contentName = s;
        this.updateStatus = updateStatus;
    }

    @Override
    public void run() {
        // Reads task.callback only when run; it is posted only when the callback is non-null.
        task.callback.onError(new LottusseException(-100007, (new StringBuilder("Error downloading/updating site content named \"")).append(contentName).append("\" for country ").append(task.siteConfig.getCountryCode()).append(" and language ").append(task.siteConfig.getLanguageCode()).append(" with LottusseUpdateStatus ").append(updateStatus.getLabel()).toString()));
    }
}
