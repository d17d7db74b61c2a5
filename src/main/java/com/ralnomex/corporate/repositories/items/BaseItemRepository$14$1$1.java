/*
 * Runnable that hands search results, as a Filters value, to the step's ItemQuery listener with
 * false as the flag, on the main thread.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.model.Filters;

class BaseItemRepository$14$1$1 implements Runnable {
    final Filters val$items;
    final BaseItemRepository$14$1 this$1;

    BaseItemRepository$14$1$1(BaseItemRepository$14$1 this$1, Filters filters) {
        this.this$1 = this$1;
        this.val$items = filters;
    }

    @Override
    public void run() {
        this.this$1.this$0.listener.onQueryLoaded(this.val$items, false);
    }
}
