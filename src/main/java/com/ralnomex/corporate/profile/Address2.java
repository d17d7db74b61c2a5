package com.ralnomex.corporate.profile;

import java.util.ArrayList;
import java.util.List;

/**
 * A country of the countrylang content (city is the country id, postalCode its name, street the content country, preferred whether it sells, sortOrder its type, lines its languages).
 */
public class Address2 {

    protected String street;
    protected String city;
    protected String postalCode;
    protected boolean preferred;
    protected Integer sortOrder;
    protected List<AddressLine> lines = new ArrayList<>();

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public boolean getPreferred() {
        return preferred;
    }

    public void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public List<AddressLine> getLines() {
        return lines;
    }

    public void setLines(List<AddressLine> lines) {
        this.lines = lines;
    }
}
