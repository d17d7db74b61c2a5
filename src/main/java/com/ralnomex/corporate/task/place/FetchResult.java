/*
 * Wraps the Order given to FetchTask's success callback; the repository's fromCache flag is not
 * kept here.
 */
package com.ralnomex.corporate.task.place;

import com.ralnomex.corporate.order.Order;
import com.ralnomex.corporate.request.core.BaseResult;

public class FetchResult extends BaseResult {
    protected Order venue;

    public Order getVenue() {
        return venue;
    }

    public FetchResult(Order venue) {
        this.venue = venue;
    }
}
