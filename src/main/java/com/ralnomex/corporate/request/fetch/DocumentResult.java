/*
 * Carries the Address2 list and complete flag from a DocumentLoader success callback; items holds
 * the list reference as given, not a copy.
 */
package com.ralnomex.corporate.request.fetch;

import com.ralnomex.corporate.profile.Address2;
import com.ralnomex.corporate.request.core.BaseResult;

import java.util.List;

public class DocumentResult extends BaseResult {
    protected List<Address2> items;

    public List<Address2> getItems() {
        return items;
    }

    public DocumentResult(List<Address2> items, boolean complete) {
        this.items = items;
        this.complete = complete;
    }
}
