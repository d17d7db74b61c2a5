/*
 * Callback used by ItemRepository.requestCount; it receives an integer count.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface ItemOptions {
    void onFavoritesCountChanged(int value);
}
