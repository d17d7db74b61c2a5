/*
 * Runnable that forwards a stored exception to the owning step's failure listener; the step posts
 * it to the main thread.
 */
package com.ralnomex.corporate.repositories.items;

class BaseItemRepository$1$2 implements Runnable {
    final Exception val$e;
    final BaseItemRepository$1 this$1;

    BaseItemRepository$1$2(BaseItemRepository$1 this$1, Exception exception) {
        this.this$1 = this$1;
        this.val$e = exception;
    }

    @Override
    public void run() {
        this.this$1.errorListener.onFailure(this.val$e);
    }
}
