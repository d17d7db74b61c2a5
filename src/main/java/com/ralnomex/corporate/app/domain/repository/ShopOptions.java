/*
 * Declares no methods; it is passed as the options argument of requestVenues.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface ShopOptions {
}
