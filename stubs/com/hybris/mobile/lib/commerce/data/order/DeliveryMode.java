/* Hybris commerce replacement (stubs/): how a cart is delivered. */
package com.hybris.mobile.lib.commerce.data.order;

public class DeliveryMode {
    private String name;

    public String getName() {
        return name;
    }
}
