/*
 * Background task that reads the cached category tree for the owner's country and language codes
 * and, when one exists, maps it to categories for the listener. Unlike the favorites tasks it
 * calls proceed(null), so the chain continues whether cached data was found, missing or
 * unreadable.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.repositories.items.mapper.ItemMapper;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.repositories.items.persistency.entities.DatabaseCategoryTree;

import java.util.List;

class BaseItemRepository$12$1 implements Runnable {
    final StepCallback val$stepCallback;
    final BaseItemRepository$12 this$1;

    BaseItemRepository$12$1(BaseItemRepository$12 this$1, StepCallback stepCallback) {
        this.this$1 = this$1;
        this.val$stepCallback = stepCallback;
    }

    @Override
    public void run() {
        try {
            DatabaseCategoryTree tree = this.this$1.owner.databaseApi.findCategoryTree(this.this$1.owner.countryCode, this.this$1.owner.languageCode);
            // No tree means nothing is cached yet; the listener is not called and the chain still
            // moves on.
            if (tree != null) {
                List<Category2> categories = ItemMapper.toCategories(tree, this.this$1.owner.countryCode, this.this$1.owner.databaseApi);
                // A null mapping result and a missing listener both skip delivery.
                if (categories != null && this.this$1.listener != null) {
                    AppUtils.runOnMainThread(new BaseItemRepository$12$1$1(this, categories));
                }
            }
        } catch (Exception e) {
            // errors reading the cached tree are ignored
        }
        this.val$stepCallback.proceed(null);
    }
}
