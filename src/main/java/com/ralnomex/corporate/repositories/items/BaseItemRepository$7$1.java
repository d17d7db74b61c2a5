/*
 * Runnable that forwards an exception to the voucher step's failure listener; the step posts it to
 * the main thread.
 */
package com.ralnomex.corporate.repositories.items;

class BaseItemRepository$7$1 implements Runnable {
    final Exception val$e;
    final BaseItemRepository$7 this$0;

    BaseItemRepository$7$1(BaseItemRepository$7 this$0, Exception exception) {
        this.this$0 = this$0;
        this.val$e = exception;
    }

    @Override
    public void run() {
        this.this$0.errorListener.onFailure(this.val$e);
    }
}
