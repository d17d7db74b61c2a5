/*
 * Runnable that delivers a finished item list to the request listener, passing a new empty list
 * first and true as the last argument.
 */
package com.ralnomex.corporate.repositories.items;

import java.util.ArrayList;
import java.util.List;

class BaseItemRepository$1$1 implements Runnable {
    final List val$items;
    final BaseItemRepository$1 this$1;

    BaseItemRepository$1$1(BaseItemRepository$1 this$1, List list) {
        this.this$1 = this$1;
        this.val$items = list;
    }

    @Override
    public void run() {
        // The empty list fills the first slot; the loaded items go in the second.
        this.this$1.listener.onItemsLoaded(new ArrayList(), this.val$items, true);
    }
}
