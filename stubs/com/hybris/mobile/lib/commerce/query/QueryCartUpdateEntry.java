/* Hybris commerce replacement (stubs/): the cart entry and its new quantity. */
package com.hybris.mobile.lib.commerce.query;

public class QueryCartUpdateEntry {
    private String entryNumber;
    private int qty;

    public String getEntryNumber() {
        return entryNumber;
    }

    public void setEntryNumber(String entryNumber) {
        this.entryNumber = entryNumber;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
