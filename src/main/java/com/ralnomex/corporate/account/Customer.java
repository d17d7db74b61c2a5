/*
 * A plain holder for a customer's names, contact data, numbers, title and region, with getters and
 * setters that store and return values unchanged. AddressFragment passes it around as the shipping
 * address: it is read from MainApplication, handed to the address form and stored back once the
 * form reports it.
 */
package com.ralnomex.corporate.account;

import com.hybris.mobile.lib.commerce.data.user.Title;
import com.ralnomex.corporate.profile.Region2;

/**
 * A customer and one address.
 */
public class Customer {

    /**
     * Every field starts null until its setter is called. No setter checks, trims or copies its
     * value.
     */
    protected String firstName;
    protected String lastName;
    protected String email;
    protected String phone;
    protected String customerNumber;
    /**
     * The birth date is kept as a String, and nothing here parses it or checks its format.
     */
    protected String birthDate;
    protected String loyaltyNumber;
    /**
     * Title is the commerce library's user title type, held by reference.
     */
    protected Title title;
    /**
     * The Region2 holds only a name and a code.
     */
    protected Region2 region;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getLoyaltyNumber() {
        return loyaltyNumber;
    }

    public void setLoyaltyNumber(String loyaltyNumber) {
        this.loyaltyNumber = loyaltyNumber;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        // The object given is held as is, so later changes to it show through this customer.
        this.title = title;
    }

    public Region2 getRegion() {
        return region;
    }

    public void setRegion(Region2 region) {
        this.region = region;
    }
}
