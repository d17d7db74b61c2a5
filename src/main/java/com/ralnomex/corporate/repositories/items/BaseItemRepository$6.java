/*
 * Runnable that calls a given failure listener with a given exception when run.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.app.domain.repository.FailureListener;

class BaseItemRepository$6 implements Runnable {
    final BaseItemRepository owner;
    final FailureListener val$errorListener;
    final Exception val$e;

    BaseItemRepository$6(BaseItemRepository owner, FailureListener failureListener, Exception exception) {
        this.owner = owner;
        this.val$errorListener = failureListener;
        this.val$e = exception;
    }

    @Override
    public void run() {
        this.val$errorListener.onFailure(this.val$e);
    }
}
