/* Hybris commerce replacement (stubs/): a customer's addresses. */
package com.hybris.mobile.lib.commerce.data.user;

import java.util.List;

public class AddressList {
    private List<Address> addresses;

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }
}
