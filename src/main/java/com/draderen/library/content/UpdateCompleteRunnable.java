/*
 * Calls the task's callback onSuccess when run; the task posts it only after every step succeeded.
 */
package com.draderen.library.content;

class UpdateCompleteRunnable implements Runnable {

    final UpdateSiteTask task;

    UpdateCompleteRunnable(UpdateSiteTask updateSiteTask) {
        task = updateSiteTask;
    }

    @Override
    public void run() {
        task.callback.onSuccess();
    }
}
