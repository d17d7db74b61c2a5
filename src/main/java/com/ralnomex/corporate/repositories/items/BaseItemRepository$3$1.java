/*
 * Success callback for the product-details request: it maps the gallery entry to a Product2 with
 * the database API, posts it to the listener on the main thread when one is set, and ends the
 * chain with abort.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.repositories.items.fetch.ProductCallback;
import com.ralnomex.corporate.repositories.items.gallery.GalleryEntry;
import com.ralnomex.corporate.repositories.items.mapper.ItemMapper;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.util.AppUtils;

class BaseItemRepository$3$1 implements ProductCallback {
    final StepCallback val$stepCallback;
    final BaseItemRepository$3 this$0;

    BaseItemRepository$3$1(BaseItemRepository$3 this$0, StepCallback stepCallback) {
        this.this$0 = this$0;
        this.val$stepCallback = stepCallback;
    }

    @Override
    public void onProductLoaded(GalleryEntry entry) {
        Product2 product = ItemMapper.toProduct(entry, this.this$0.owner.databaseApi);
        if (this.this$0.listener != null) {
            AppUtils.runOnMainThread(new BaseItemRepository$3$1$1(this, product));
        }
        this.val$stepCallback.abort();
    }
}
