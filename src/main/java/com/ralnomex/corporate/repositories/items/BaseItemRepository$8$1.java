/*
 * Listener for the item price request that pairs the categories from the previous step with the
 * loaded price categories and passes both to the item listener with false, then ends the chain. It
 * calls the listener on whatever thread delivers onCategoriesLoaded.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.app.domain.repository.ItemPriceRequest;
import com.ralnomex.corporate.request.core.StepCallback;

import java.util.List;

class BaseItemRepository$8$1 implements ItemPriceRequest {
    final StepCallback val$stepCallback;
    final List val$individualCategories;
    final BaseItemRepository$8 this$0;

    BaseItemRepository$8$1(BaseItemRepository$8 this$0, List list, StepCallback stepCallback) {
        this.this$0 = this$0;
        this.val$individualCategories = list;
        this.val$stepCallback = stepCallback;
    }

    @Override
    public void onCategoriesLoaded(List<Category2> pricecategories, boolean preloadData) {
        if (this.this$0.listener != null) {
            this.this$0.listener.onItemsLoaded(this.val$individualCategories, pricecategories, false);
        }
        this.val$stepCallback.abort();
    }
}
