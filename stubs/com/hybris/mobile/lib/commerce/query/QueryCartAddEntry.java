/* Hybris commerce replacement (stubs/): the product and quantity to add to a cart. */
package com.hybris.mobile.lib.commerce.query;

public class QueryCartAddEntry {
    private String code;
    private int qty;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
