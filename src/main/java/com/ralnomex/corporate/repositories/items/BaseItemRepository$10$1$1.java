/*
 * Runnable that reports the recomputed favorites count to the step's ItemOptions listener; it is
 * posted to the main thread after setTransactionSuccessful.
 */
package com.ralnomex.corporate.repositories.items;

class BaseItemRepository$10$1$1 implements Runnable {
    final int val$newCount;
    final BaseItemRepository$10$1 this$2;

    BaseItemRepository$10$1$1(BaseItemRepository$10$1 this$2, int i) {
        this.this$2 = this$2;
        this.val$newCount = i;
    }

    @Override
    public void run() {
        this.this$2.this$1.val$listener.onFavoritesCountChanged(this.val$newCount);
    }
}
