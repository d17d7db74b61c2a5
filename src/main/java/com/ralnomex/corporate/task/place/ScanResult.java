/*
 * Wraps the Order given to ScanTask's success callback; the fromCache flag is not kept.
 */
package com.ralnomex.corporate.task.place;

import com.ralnomex.corporate.order.Order;
import com.ralnomex.corporate.request.core.BaseResult;

public class ScanResult extends BaseResult {
    protected Order venue;

    public Order getVenue() {
        return venue;
    }

    public ScanResult(Order venue) {
        this.venue = venue;
    }
}
