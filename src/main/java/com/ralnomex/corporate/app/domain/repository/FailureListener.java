/*
 * Failure callback taken by each ItemRepository operation; it receives the exception.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface FailureListener {
    void onFailure(Exception exception);
}
