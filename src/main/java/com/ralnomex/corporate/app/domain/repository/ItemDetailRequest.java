/*
 * Callback used by ItemRepository.requestProducts, receiving a list of Product2 items and a flag.
 */
package com.ralnomex.corporate.app.domain.repository;

import com.ralnomex.corporate.model.Product2;

import java.util.List;

public interface ItemDetailRequest {
    void onFavoritesLoaded(List<Product2> list, boolean flag);
}
