/*
 * Search result holding one product; complete is never set and stays false.
 */
package com.ralnomex.corporate.request.lookup;

import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.request.core.BaseResult;

public class SearchResult extends BaseResult {
    public Product2 getResult() {
        return result;
    }

    protected Product2 result;

    public SearchResult(Product2 result) {
        this.result = result;
    }
}
