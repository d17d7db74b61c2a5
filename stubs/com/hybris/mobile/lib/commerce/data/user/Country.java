/* Hybris commerce replacement (stubs/): a country, by ISO code. */
package com.hybris.mobile.lib.commerce.data.user;

public class Country {
    private String isocode;
    private String name;

    public String getIsocode() {
        return isocode;
    }

    public void setIsocode(String isocode) {
        this.isocode = isocode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
