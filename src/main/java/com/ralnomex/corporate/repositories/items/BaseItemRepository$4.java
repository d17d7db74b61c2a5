/*
 * Runnable that writes a list of gallery entries to the database as items inside one transaction.
 * Each entry is mapped to a DatabaseItem and saved in list order; the transaction is marked
 * successful only after every save, endTransaction runs in every case, and any exception
 * propagates to the caller.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.repositories.items.gallery.GalleryEntry;
import com.ralnomex.corporate.repositories.items.mapper.ItemMapper;
import com.ralnomex.corporate.repositories.items.persistency.entities.DatabaseItem;

import java.util.List;

class BaseItemRepository$4 implements Runnable {
    final BaseItemRepository owner;
    final List val$entries;

    BaseItemRepository$4(BaseItemRepository owner, List list) {
        this.owner = owner;
        this.val$entries = list;
    }

    @Override
    public void run() {
        try {
            this.owner.databaseApi.beginTransaction();
            for (GalleryEntry entry : (List<GalleryEntry>) this.val$entries) {
                DatabaseItem databaseItem = ItemMapper.toDatabaseItem(entry, this.owner.databaseApi);
                this.owner.databaseApi.saveItem(databaseItem);
            }
            this.owner.databaseApi.setTransactionSuccessful();
        } finally {
            this.owner.databaseApi.endTransaction();
        }
    }
}
