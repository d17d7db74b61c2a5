/*
 * Runnable that passes the detailed product to the step's listener with false as the flag, running
 * on the main thread.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.model.Product2;

class BaseItemRepository$3$1$1 implements Runnable {
    final Product2 val$product;
    final BaseItemRepository$3$1 this$1;

    BaseItemRepository$3$1$1(BaseItemRepository$3$1 this$1, Product2 product2) {
        this.this$1 = this$1;
        this.val$product = product2;
    }

    @Override
    public void run() {
        this.this$1.this$0.listener.onProductLoaded(this.val$product, false);
    }
}
