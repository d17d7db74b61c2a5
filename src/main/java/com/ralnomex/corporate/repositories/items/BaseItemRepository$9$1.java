/*
 * Background task that turns stored favorites into products. For each favorite it looks up the
 * stored item by itemId and maps it with the database API, keeping it only when both the lookup
 * and the mapping give non-null values. The list goes to the listener on the main thread,
 * exceptions go to BaseItemRepository.access$3000, and the chain is aborted in every case.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.repositories.items.mapper.ItemMapper;
import com.ralnomex.corporate.repositories.items.persistency.entities.DatabaseFavorite;
import com.ralnomex.corporate.repositories.items.persistency.entities.DatabaseItem;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

class BaseItemRepository$9$1 implements Runnable {
    final StepCallback val$stepCallback;
    final BaseItemRepository$9 this$0;

    BaseItemRepository$9$1(BaseItemRepository$9 this$0, StepCallback stepCallback) {
        this.this$0 = this$0;
        this.val$stepCallback = stepCallback;
    }

    @Override
    public void run() {
        try {
            List<Product2> favorites = new ArrayList();
            List<DatabaseFavorite> favoriteItems = this.this$0.owner.databaseApi.getFavorites();
            // A null favorites list skips delivery entirely, while an empty one delivers an empty
            // list.
            if (favoriteItems != null) {
                for (DatabaseFavorite dataFavorite : favoriteItems) {
                    DatabaseItem databaseItem = this.this$0.owner.databaseApi.findItem(dataFavorite.itemId);
                    if (databaseItem != null) {
                        // E.g. 3 favorites where one item was never saved deliver 2 products.
                        Product2 product = ItemMapper.toProductFromDatabase(databaseItem, this.this$0.owner.databaseApi);
                        if (product != null) {
                            favorites.add(product);
                        }
                    }
                }
                if (this.this$0.listener != null) {
                    AppUtils.runOnMainThread(new BaseItemRepository$9$1$1(this, favorites));
                }
            }
        } catch (Exception e) {
            BaseItemRepository.access$3000(this.this$0.owner, this.this$0.errorListener, e);
        }
        this.val$stepCallback.abort();
    }
}
