/*
 * Declares no methods; it is passed as the last argument of each ProfileRepository operation.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface CompletionCallback {
}
