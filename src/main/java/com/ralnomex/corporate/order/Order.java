package com.ralnomex.corporate.order;

import com.ralnomex.corporate.account.Customer;
import com.ralnomex.corporate.model.Product2;
import java.util.ArrayList;
import java.util.List;

/**
 * A shopping cart: code, counts, totals, delivery, the contact and the entries.
 */
public class Order {

    protected int count;
    protected String code;
    protected String date;
    protected String deliveryDate;
    protected String comment;
    protected String trackingNumber;
    protected String status;
    protected float discount;
    protected float tax;
    protected float total;
    protected float amount;
    protected float shipping;
    protected Customer contact;
    protected List<Product2> products = new ArrayList<>();
    protected List<OrderEntry2> entries = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public float getTotal() {
        return total;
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

    public float getShipping() {
        return shipping;
    }

    public void setShipping(float shipping) {
        this.shipping = shipping;
    }

    public Customer getContact() {
        return contact;
    }

    public void setContact(Customer contact) {
        this.contact = contact;
    }

    public List<Product2> getProducts() {
        return products;
    }

    public void setProducts(List<Product2> products) {
        this.products = products;
    }

    public List<OrderEntry2> getEntries() {
        return entries;
    }

    public void setEntries(List<OrderEntry2> entries) {
        this.entries = entries;
    }
}
