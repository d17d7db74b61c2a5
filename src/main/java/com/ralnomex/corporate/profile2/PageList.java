/*
 * Result of a customer listing: a customer list plus the inherited complete flag.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.account.Customer;
import com.ralnomex.corporate.request.core.BaseResult;

import java.util.List;

public class PageList extends BaseResult{
    public List<Customer> getItems() {
        return items;
    }

    protected List<Customer> items;

    public PageList(List<Customer> items, boolean complete) {
        // The list is stored by reference, so later changes to the caller's list show through
        // getItems.
        this.items = items;
        this.complete = complete;
    }
}
