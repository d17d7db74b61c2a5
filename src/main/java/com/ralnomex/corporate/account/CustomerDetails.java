package com.ralnomex.corporate.account;

/**
 * The type of MainApplication's priceStore field, which nothing sets or reads; it has no members.
 */
public class CustomerDetails {
}
