/*
 * Wraps an unexpected exception from a site update in an error with code -100001, keeping it as
 * the cause, and passes it to the task's callback.
 */
package com.draderen.library.content;

class UpdateExceptionRunnable implements Runnable {

    final Exception exception;
    final UpdateSiteTask task;

    UpdateExceptionRunnable(UpdateSiteTask updateSiteTask, Exception exception) {
        task = updateSiteTask;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.callback.onError(new LottusseException(-100001, "Error downloading content", exception));
    }
}
