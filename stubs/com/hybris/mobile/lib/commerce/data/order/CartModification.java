/* Hybris commerce replacement (stubs/): the result of adding to or changing a cart entry. */
package com.hybris.mobile.lib.commerce.data.order;

public class CartModification {
    private Integer quantityAdded;
    private String statusCode;

    public Integer getQuantityAdded() {
        return quantityAdded;
    }

    public void setQuantityAdded(Integer quantityAdded) {
        this.quantityAdded = quantityAdded;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
