/*
 * Runnable that hands the listener an empty category list with false as the flag, on the main
 * thread.
 */
package com.ralnomex.corporate.repositories.items;

import java.util.ArrayList;

class BaseItemRepository$11$1 implements Runnable {
    final BaseItemRepository$11 this$1;

    BaseItemRepository$11$1(BaseItemRepository$11 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        this.this$1.listener.onCategoriesLoaded(new ArrayList(), false);
    }
}
