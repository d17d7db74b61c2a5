/*
 * A holder for a code, an item count, a ready flag, currency, subtotal, delivery, coupon, payment
 * and update texts, plus a list of Category2. Each getter returns what its setter stored, with no
 * derivation between fields.
 */
package com.ralnomex.corporate.navigation;

import com.ralnomex.corporate.model.Category2;
import java.util.List;

/**
 * A home tile.
 */
public class CategorySummary {

    /**
     * String fields start null until set.
     */
    protected String code;
    /**
     * Set on its own, so it is not derived from the size of categories. It defaults to 0.
     */
    protected int itemCount;
    /**
     * Defaults to false until setReady is called.
     */
    protected boolean ready;
    protected String currency;
    /**
     * Money and times are kept as strings as given, so no arithmetic or parsing happens here.
     */
    protected String subtotal;
    protected String deliveryNote;
    protected String couponCode;
    protected String paymentLabel;
    /**
     * Nothing checks the format of this timestamp text.
     */
    protected String updatedAt;
    /**
     * Starts null, unlike Category2's children list, so readers must check for null before
     * iterating.
     */
    protected List<Category2> categories;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public boolean getReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getDeliveryNote() {
        return deliveryNote;
    }

    public void setDeliveryNote(String deliveryNote) {
        this.deliveryNote = deliveryNote;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getPaymentLabel() {
        return paymentLabel;
    }

    public void setPaymentLabel(String paymentLabel) {
        this.paymentLabel = paymentLabel;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Returns the stored reference itself, so changes made through it show in this summary.
     */
    public List<Category2> getCategories() {
        return categories;
    }

    /**
     * Keeps the list given without copying it.
     */
    public void setCategories(List<Category2> categories) {
        this.categories = categories;
    }
}
