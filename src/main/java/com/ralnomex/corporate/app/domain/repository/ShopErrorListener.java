/*
 * Error callback for ShopRepository.requestVenues; it receives the exception.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface ShopErrorListener {
    void onError(Exception exception);
}
