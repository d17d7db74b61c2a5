/* Hybris commerce replacement (stubs/): a category a product belongs to. */
package com.hybris.mobile.lib.commerce.data.product;

public class Category {
    private String code;

    public String getCode() {
        return code;
    }
}
