/*
 * Receives a single boolean; used by the checkFlag, recheckFlag and verify operations of
 * ProfileRepository.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface FlagCallback {
    void onResult(boolean flag);
}
