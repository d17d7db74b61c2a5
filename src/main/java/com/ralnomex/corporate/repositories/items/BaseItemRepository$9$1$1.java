/*
 * Runnable that passes the favorite products to the step's ItemDetailRequest listener with true as
 * the flag, running on the main thread.
 */
package com.ralnomex.corporate.repositories.items;

import java.util.List;

class BaseItemRepository$9$1$1 implements Runnable {
    final List val$favorites;
    final BaseItemRepository$9$1 this$1;

    BaseItemRepository$9$1$1(BaseItemRepository$9$1 this$1, List list) {
        this.this$1 = this$1;
        this.val$favorites = list;
    }

    @Override
    public void run() {
        this.this$1.this$0.listener.onFavoritesLoaded(this.val$favorites, true);
    }
}
