/*
 * Callback that receives one loaded Product2 and a boolean flag; used by requestProduct and
 * refreshProduct.
 */
package com.ralnomex.corporate.app.domain.repository;

import com.ralnomex.corporate.model.Product2;

public interface SortOrder {
    void onProductLoaded(Product2 product2, boolean flag);
}
