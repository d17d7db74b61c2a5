/*
 * Callback used by requestCategories, receiving Category2 entries and a boolean flag.
 */
package com.ralnomex.corporate.app.domain.repository;

import com.ralnomex.corporate.model.Category2;

import java.util.List;

public interface ItemPriceRequest {
    void onCategoriesLoaded(List<Category2> list, boolean flag);
}
