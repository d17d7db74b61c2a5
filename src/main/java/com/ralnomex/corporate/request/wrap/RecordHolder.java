/*
 * Command base holding an ItemRepository in record, which SyncTask and IndexedSyncTask both query.
 */
package com.ralnomex.corporate.request.wrap;

import com.ralnomex.corporate.app.domain.repository.ItemRepository;
import com.ralnomex.corporate.request.core.Command;

public class RecordHolder extends Command {
    protected ItemRepository record;

    public RecordHolder(ItemRepository record){
        this.record = record;
    }
}
