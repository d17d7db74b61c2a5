/* Hybris commerce replacement (stubs/): an address to create or replace; its address id is the address's id. */
package com.hybris.mobile.lib.commerce.query;

import com.hybris.mobile.lib.commerce.data.user.Address;

public class QueryAddress extends Address {
    public void setAddressId(String addressId) {
        setId(addressId);
    }
}
