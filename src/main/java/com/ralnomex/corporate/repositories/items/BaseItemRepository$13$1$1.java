/*
 * Runnable that delivers categories fetched from the cloud to the listener on the main thread with
 * false as the flag, skipping delivery when there is no listener.
 */
package com.ralnomex.corporate.repositories.items;

import java.util.List;

class BaseItemRepository$13$1$1 implements Runnable {
    final List val$outList;
    final BaseItemRepository$13$1 this$2;

    BaseItemRepository$13$1$1(BaseItemRepository$13$1 this$2, List list) {
        this.this$2 = this$2;
        this.val$outList = list;
    }

    @Override
    public void run() {
        if (this.this$2.this$1.listener != null) {
            this.this$2.this$1.listener.onCategoriesLoaded(this.val$outList, false);
        }
    }
}
