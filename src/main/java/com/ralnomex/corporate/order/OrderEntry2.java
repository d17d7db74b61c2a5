/*
 * A setter-only holder for a cart entry's SKU, product name, size and colour, all null until set
 * and stored without checks.
 */
package com.ralnomex.corporate.order;

/**
 * One cart entry.
 */
public class OrderEntry2 {

    protected String sku;
    protected String productName;
    protected String size;
    protected String color;

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
