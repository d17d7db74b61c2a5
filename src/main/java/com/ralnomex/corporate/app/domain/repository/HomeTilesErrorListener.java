/*
 * Error callback for HomeTileRepository.requestHomeTiles; it receives the exception.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface HomeTilesErrorListener {
    void onError(Exception exception);
}
