/*
 * Background task that sets or clears one favorite inside a database transaction and reports the
 * resulting count. It first deletes every stored favorite whose itemId matches the category name,
 * ignoring case, and then adds a fresh one if the favorite flag is set, so existing rows for that
 * name are replaced rather than added to. The step callback is aborted at the end whatever the
 * outcome.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.repositories.items.persistency.entities.DatabaseFavorite;

import java.util.List;

class BaseItemRepository$10$1 implements Runnable {
    final StepCallback val$stepCallback;
    final BaseItemRepository$10 this$1;

    BaseItemRepository$10$1(BaseItemRepository$10 this$1, StepCallback stepCallback) {
        this.this$1 = this$1;
        this.val$stepCallback = stepCallback;
    }

    @Override
    public void run() {
        try {
            this.this$1.owner.databaseApi.beginTransaction();
            List<DatabaseFavorite> listFavorites = this.this$1.owner.databaseApi.getFavorites();
            // The count starts from all stored favorites and is adjusted per change; e.g. 4
            // favorites with one match and the flag set give 4 - 1 + 1 = 4.
            int favoritesCount = listFavorites.size();
            for (DatabaseFavorite item : listFavorites) {
                if (item.itemId.equalsIgnoreCase(this.this$1.val$categoryName)) {
                    favoritesCount--;
                    this.this$1.owner.databaseApi.deleteFavorite(item);
                }
            }
            if (this.this$1.val$favorite) {
                DatabaseFavorite favoriteItem = this.this$1.owner.databaseApi.newFavorite();
                favoriteItem.itemId = this.this$1.val$categoryName;
                this.this$1.owner.databaseApi.saveFavorite(favoriteItem);
                favoritesCount++;
            }
            // Reached only when every delete and save above succeeded; an exception skips it, and
            // the finally block ends the transaction either way.
            this.this$1.owner.databaseApi.setTransactionSuccessful();
            if (this.this$1.val$listener != null) {
                AppUtils.runOnMainThread(new BaseItemRepository$10$1$1(this, favoritesCount));
            }
        } catch (Exception e) {
            // Failures go to BaseItemRepository.access$3000 with the step's error listener and the
            // exception.
            BaseItemRepository.access$3000(this.this$1.owner, this.this$1.val$errorListener, e);
        } finally {
            this.this$1.owner.databaseApi.endTransaction();
        }
        // Ends the step chain after both success and failure.
        this.val$stepCallback.abort();
    }
}
