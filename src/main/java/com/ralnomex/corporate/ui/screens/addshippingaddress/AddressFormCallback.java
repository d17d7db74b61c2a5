package com.ralnomex.corporate.ui.screens.addshippingaddress;

import com.ralnomex.corporate.account.Customer;

/**
 * Receives the form's results. The form holds it only weakly, so calls stop once it is collected.
 */
public interface AddressFormCallback {
    /**
     * Shows error.
     */
    void showError(String message);

    /**
     * Shows the loader view.
     */
    void showLoader();

    /**
     * Hides the loader view.
     */
    void hideLoader();

    /**
     * vatNumber is the VAT field text. For ADDRESS forms, address is the customer the server
     * returned.
     */
    void onAddressReady(Customer address, AddressType addressType, String vatNumber);
}
