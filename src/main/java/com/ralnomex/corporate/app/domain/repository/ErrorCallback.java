/*
 * Error callback taken by each CartRepository operation; it receives the exception.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface ErrorCallback {
    void onError(Exception exception);
}
