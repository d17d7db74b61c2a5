/*
 * Parameter object with a country id and a product code; FetchTask passes the product code on to
 * the cart repository.
 */
package com.ralnomex.corporate.task.place;

import com.ralnomex.corporate.request.core.Params;

public class FetchRequest extends Params {
    protected String countryId, productCode;

    public FetchRequest(String countryId, String productCode) {
        this.countryId = countryId;
        this.productCode = productCode;
    }
}
