/*
 * Error callback taken by each ProfileRepository operation; it receives the exception.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface ErrorHandler {
    void onError(Exception exception);
}
