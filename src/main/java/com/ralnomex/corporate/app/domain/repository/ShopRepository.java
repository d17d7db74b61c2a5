/*
 * Starts a venues request that reports a Venue list or an exception, and returns its StepChain.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface ShopRepository {
    com.ralnomex.corporate.request.core.StepChain requestVenues(ShopSuccessListener shopSuccessListener, ShopErrorListener shopErrorListener, ShopOptions shopOptions);
}
