/*
 * Callback used by requestFilters, receiving a Filters object plus a boolean flag.
 */
package com.ralnomex.corporate.app.domain.repository;

import com.ralnomex.corporate.model.Filters;

public interface ItemQuery {
    void onQueryLoaded(Filters filters, boolean flag);
}
