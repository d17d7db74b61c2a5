/*
 * Holds the Region2 list and complete flag from an ItemListLoader result callback; no getter for
 * items is declared here.
 */
package com.ralnomex.corporate.request.fetch;

import com.ralnomex.corporate.profile.Region2;
import com.ralnomex.corporate.request.core.BaseResult;

import java.util.List;

public class ItemListResult extends BaseResult {
    protected List<Region2> items;

    public ItemListResult(List<Region2> items, boolean complete) {
        this.items = items;
        this.complete = complete;
    }
}
