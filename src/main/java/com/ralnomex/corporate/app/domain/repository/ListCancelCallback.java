/*
 * Declares no methods; it is passed as the last argument of each ItemRepository operation.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface ListCancelCallback {
}
