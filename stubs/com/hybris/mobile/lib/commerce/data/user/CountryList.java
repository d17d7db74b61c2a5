/* Hybris commerce replacement (stubs/): the countries the shop delivers to. */
package com.hybris.mobile.lib.commerce.data.user;

import java.util.List;

public class CountryList {
    private List<Country> countries;

    public List<Country> getCountries() {
        return countries;
    }

    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }
}
