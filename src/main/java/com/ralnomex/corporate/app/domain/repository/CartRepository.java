/*
 * Cart operations: fetching an order or the regions, and setting or changing an order entry by key
 * and integer value. Each reports through a result or region callback plus an ErrorCallback, and
 * returns a StepChain.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface CartRepository {
    com.ralnomex.corporate.request.core.StepChain requestOrder(ResultCallback resultCallback, ErrorCallback errorCallback);
    com.ralnomex.corporate.request.core.StepChain requestRegions(RegionListCallback regionListCallback, ErrorCallback errorCallback);
    com.ralnomex.corporate.request.core.StepChain setOrderEntry(String key, int value, ResultCallback resultCallback, ErrorCallback errorCallback);
    com.ralnomex.corporate.request.core.StepChain changeOrderEntry(String key, int value, ResultCallback resultCallback, ErrorCallback errorCallback);
}
