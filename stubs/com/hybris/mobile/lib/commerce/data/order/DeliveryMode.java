/* Hybris commerce replacement (stubs/): how a cart is delivered. */
package com.hybris.mobile.lib.commerce.data.order;

public class DeliveryMode {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
