/*
 * Callback without arguments, passed to clearSession and clearSessionFor.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface SessionClearCallback {
    void onCleared();
}
