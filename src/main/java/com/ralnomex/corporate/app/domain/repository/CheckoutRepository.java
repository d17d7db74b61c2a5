/*
 * Declares no methods, so a class can implement it without adding code.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface CheckoutRepository {
}
