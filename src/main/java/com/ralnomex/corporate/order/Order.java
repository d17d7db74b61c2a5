/*
 * A cart holder with a count, a code, dates, texts, money amounts as floats, a Customer contact
 * and two lists. Products are read through getProducts, and entries are replaced through
 * setEntries. Each value is stored as given, and no total is worked out from the others.
 */
package com.ralnomex.corporate.order;

import com.ralnomex.corporate.account.Customer;
import com.ralnomex.corporate.model.Product2;
import java.util.ArrayList;
import java.util.List;

/**
 * A shopping cart: code, counts, totals, delivery, the contact and the entries.
 */
public class Order {

    /**
     * Set independently, so it can differ from the sizes of products and entries.
     */
    protected int count;
    protected String code;
    protected String date;
    protected String deliveryDate;
    protected String comment;
    protected String trackingNumber;
    protected String status;
    /**
     * These float amounts are unrelated here, so total is not recomputed from discount, tax or
     * shipping. Binary floats hold many decimals only approximately; 0.1f, for example, is not
     * exact.
     */
    protected float discount;
    protected float tax;
    protected float total;
    protected float amount;
    protected float shipping;
    /**
     * The contact is a Customer held by reference and is null until setContact is called.
     */
    protected Customer contact;
    /**
     * Both lists start empty. products has no setter, so callers add to the live list that
     * getProducts returns.
     */
    protected List<Product2> products = new ArrayList<>();
    protected List<OrderEntry2> entries = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setShipping(float shipping) {
        this.shipping = shipping;
    }

    public void setContact(Customer contact) {
        this.contact = contact;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Product2> getProducts() {
        return products;
    }

    /**
     * Replaces the list, keeping the caller's reference, which may be null.
     */
    public void setEntries(List<OrderEntry2> entries) {
        this.entries = entries;
    }
}
