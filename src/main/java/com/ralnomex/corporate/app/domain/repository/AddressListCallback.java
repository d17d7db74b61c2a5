/*
 * Callback that receives a list of customers together with a boolean flag.
 */
package com.ralnomex.corporate.app.domain.repository;

import com.ralnomex.corporate.account.Customer;

import java.util.List;

public interface AddressListCallback {
    void onResult(List<Customer> customer, boolean flag);
}
