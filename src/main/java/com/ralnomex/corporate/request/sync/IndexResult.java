package com.ralnomex.corporate.request.sync;

import com.ralnomex.corporate.request.core.BaseResult;

/**
 * index holds the count from ItemOptions.onResult; IndexedSyncTask always sets complete to false.
 */
public class IndexResult extends BaseResult {
    protected int index;

    public IndexResult(int index, boolean complete) {
        this.index = index;
        this.complete = complete;
    }
}
