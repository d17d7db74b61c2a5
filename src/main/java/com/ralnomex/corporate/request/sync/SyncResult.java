/*
 * Wraps the Product2 list and complete flag from a SyncTask load callback; getRecords returns the
 * stored list itself, not a copy.
 */
package com.ralnomex.corporate.request.sync;

import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.request.core.BaseResult;

import java.util.List;

public class SyncResult extends BaseResult {
    protected List<Product2> records;

    public List<Product2> getRecords() {
        return records;
    }

    public SyncResult(List<Product2> records, boolean complete) {
        this.records = records;
        this.complete = complete;
    }
}
