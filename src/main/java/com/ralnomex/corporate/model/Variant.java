/*
 * A Serializable holder for one product option: colour, size, SKU, name, image, a quantity, order
 * limits and two string lists. Most fields can only be set here. The getters read colour, size,
 * SKU and quantity.
 */
package com.ralnomex.corporate.model;

import java.io.Serializable;
import java.util.List;

/**
 * One option of a product (colour code, size, stock quantity, order limits); kept by Gson in the item database.
 */
public class Variant implements Serializable {

    /**
     * Strings start null until set.
     */
    protected String color;
    protected String size;
    protected String sku;
    protected String name;
    protected String imageUrl;
    /**
     * quantity, minOrder and maxOrder default to 0.
     */
    protected int quantity;
    /**
     * Nothing checks that minOrder is at most maxOrder or that either is positive.
     */
    protected int minOrder;
    protected int maxOrder;
    /**
     * These two lists start null, unlike Product2's lists, so a reader must check for null before
     * iterating.
     */
    protected List<String> tags;
    protected List<String> multipack;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setMinOrder(int minOrder) {
        this.minOrder = minOrder;
    }

    public void setMaxOrder(int maxOrder) {
        this.maxOrder = maxOrder;
    }

    /**
     * Keeps the list reference given, without copying it.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setMultipack(List<String> multipack) {
        this.multipack = multipack;
    }
}
