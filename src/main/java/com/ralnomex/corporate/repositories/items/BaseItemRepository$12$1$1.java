/*
 * Runnable that passes categories read from the cached tree to the listener on the main thread,
 * with true as the flag.
 */
package com.ralnomex.corporate.repositories.items;

import java.util.List;

class BaseItemRepository$12$1$1 implements Runnable {
    final List val$categories;
    final BaseItemRepository$12$1 this$2;

    BaseItemRepository$12$1$1(BaseItemRepository$12$1 this$2, List list) {
        this.this$2 = this$2;
        this.val$categories = list;
    }

    @Override
    public void run() {
        this.this$2.this$1.listener.onCategoriesLoaded(this.val$categories, true);
    }
}
