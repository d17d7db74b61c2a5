/*
 * Chooses which fields the address form shows and how it saves.
 */
package com.ralnomex.corporate.ui.screens.addshippingaddress;

public enum AddressType {
    BILLING,
    ADDRESS
}
