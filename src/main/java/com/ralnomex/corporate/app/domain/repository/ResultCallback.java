/*
 * Receives an Order and a flag from the CartRepository order and entry operations.
 */
package com.ralnomex.corporate.app.domain.repository;

import com.ralnomex.corporate.order.Order;

public interface ResultCallback {
    void onResult(Order order, boolean flag);
}
