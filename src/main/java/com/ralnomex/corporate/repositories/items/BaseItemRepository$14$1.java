/*
 * Success callback for the cloud search. It first passes the raw gallery entries to
 * BaseItemRepository.access$3200, then maps the gallery data to a Filters result with the database
 * API, posts it to the listener on the main thread when one is set, and ends the chain.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.model.Filters;
import com.ralnomex.corporate.repositories.items.fetch.JewelSearchCallback;
import com.ralnomex.corporate.repositories.items.gallery.GalleryData;
import com.ralnomex.corporate.repositories.items.mapper.ItemMapper;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.util.AppUtils;

class BaseItemRepository$14$1 implements JewelSearchCallback {
    final StepCallback val$stepCallback;
    final BaseItemRepository$14 this$0;

    BaseItemRepository$14$1(BaseItemRepository$14 this$0, StepCallback stepCallback) {
        this.this$0 = this$0;
        this.val$stepCallback = stepCallback;
    }

    @Override
    public void onSearchLoaded(GalleryData galleryData) {
        BaseItemRepository.access$3200(this.this$0.owner, galleryData.entries);
        Filters items = ItemMapper.toSearchResult(galleryData, this.this$0.owner.databaseApi);
        if (this.this$0.listener != null) {
            AppUtils.runOnMainThread(new BaseItemRepository$14$1$1(this, items));
        }
        this.val$stepCallback.abort();
    }
}
