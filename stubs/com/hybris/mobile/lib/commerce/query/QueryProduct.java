/* Hybris commerce replacement (stubs/): the product to look up. */
package com.hybris.mobile.lib.commerce.query;

public class QueryProduct {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
