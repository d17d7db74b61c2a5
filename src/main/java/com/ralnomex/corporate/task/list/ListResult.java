/*
 * Wraps the categories delivered to ListTask's success callback.
 */
package com.ralnomex.corporate.task.list;

import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.request.core.BaseResult;

import java.util.List;

public class ListResult extends BaseResult {
    protected List<Category2> items;

    public List<Category2> getItems() {
        return items;
    }

    public ListResult(List<Category2> items, boolean fromCache) {
        this.items = items;
        // The inherited complete flag is set from fromCache, so it is true only for results served
        // from the cache.
        complete = fromCache;
    }
}
