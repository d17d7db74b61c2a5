/*
 * Wraps the Order given to RouteTask's success callback, without the repository's fromCache flag.
 */
package com.ralnomex.corporate.task.place;

import com.ralnomex.corporate.order.Order;
import com.ralnomex.corporate.request.core.BaseResult;

public class RouteResult extends BaseResult {
    protected Order venue;

    public Order getVenue() {
        return venue;
    }

    public RouteResult(Order venue) {
        this.venue = venue;
    }
}
