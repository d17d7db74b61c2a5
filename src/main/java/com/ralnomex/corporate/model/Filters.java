package com.ralnomex.corporate.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A page of search results: the total count, the facets and their values, and the products.
 */
public class Filters {

    protected int totalCount;
    protected LinkedHashMap<String, ArrayList<String>> facets = new LinkedHashMap<>();
    protected ArrayList<Product2> products = new ArrayList<>();

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public LinkedHashMap<String, ArrayList<String>> getFacets() {
        return facets;
    }

    public void setFacets(LinkedHashMap<String, ArrayList<String>> facets) {
        this.facets = facets;
    }

    public ArrayList<Product2> getProducts() {
        return products;
    }

}
