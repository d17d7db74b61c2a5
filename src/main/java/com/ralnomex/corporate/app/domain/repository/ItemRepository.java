/*
 * Item operations: categories, vouchers with categories, products, filters, a single product, a
 * count and a product refresh. Each takes a type-specific success callback, a FailureListener and
 * a ListCancelCallback, and returns a StepChain for the request.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface ItemRepository {
    com.ralnomex.corporate.request.core.StepChain requestCategories(ItemPriceRequest itemPriceRequest, FailureListener failureListener, ListCancelCallback listCancelCallback);
    com.ralnomex.corporate.request.core.StepChain requestVouchersAndCategories(ItemRequest itemRequest, FailureListener failureListener, ListCancelCallback listCancelCallback);
    com.ralnomex.corporate.request.core.StepChain requestProducts(ItemDetailRequest itemDetailRequest, FailureListener failureListener, ListCancelCallback listCancelCallback);
    com.ralnomex.corporate.request.core.StepChain requestFilters(String key, int first, int second, ItemQuery itemQuery, FailureListener failureListener, ListCancelCallback listCancelCallback);
    /**
     * requestProduct and refreshProduct share one signature. Here the SortOrder argument is the
     * callback that receives the loaded Product2.
     */
    com.ralnomex.corporate.request.core.StepChain requestProduct(String key, SortOrder sortOrder, FailureListener failureListener, ListCancelCallback listCancelCallback);
    com.ralnomex.corporate.request.core.StepChain requestCount(boolean flag, String key, ItemOptions itemOptions, FailureListener failureListener, ListCancelCallback listCancelCallback);
    com.ralnomex.corporate.request.core.StepChain refreshProduct(String key, SortOrder sortOrder, FailureListener failureListener, ListCancelCallback listCancelCallback);
}
