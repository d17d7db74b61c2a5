/*
 * Passes an error that is already built, such as one from selecting the site, to the task's
 * callback onError when run.
 */
package com.draderen.library.content;

class UpdateFailedRunnable implements Runnable {

    final UpdateSiteTask task;
    final LottusseException exception;

    UpdateFailedRunnable(UpdateSiteTask updateSiteTask, LottusseException lottusseException) {
        task = updateSiteTask;
        exception = lottusseException;
    }

    @Override
    public void run() {
        task.callback.onError(exception);
    }
}
