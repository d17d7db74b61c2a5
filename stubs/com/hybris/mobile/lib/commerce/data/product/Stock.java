/* Hybris commerce replacement (stubs/): how many units are left. */
package com.hybris.mobile.lib.commerce.data.product;

public class Stock {
    private Long stockLevel;

    public Long getStockLevel() {
        return stockLevel;
    }
}
