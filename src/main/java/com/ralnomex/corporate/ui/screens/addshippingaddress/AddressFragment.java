package com.ralnomex.corporate.ui.screens.addshippingaddress;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnomex.corporate.account.Customer;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.util.AppUtils;

import java.lang.ref.WeakReference;

/**
 * Hosts the address form for the logged-in customer: empty while the customer has no shipping
 * address yet, else filled with it. Returns once the form reports the saved address.
 */
public class AddressFragment extends Fragment implements AddressFormCallback {

    AddressFormView form;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Customer address = MainApplication.getInstance().getShippingAddress();
        form = AddAddressFormView_.build(getActivity());
        form.setBackgroundColor(Color.WHITE);
        form.setCallback(new WeakReference<AddressFormCallback>(this));
        form.setAddressType(AddressType.ADDRESS);
        form.setShippingAddress(address);
        form.newAddress = address == null;
        return form;
    }

    @Override
    public void showError(String message) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
        dlgAlert.setTitle(AppUtils.getTranslation("common", "error")).setMessage(message)
                .setCancelable(true).setPositiveButton(AppUtils.getTranslation("common", "ok"), null);
        dlgAlert.show();
    }

    @Override
    public void showLoader() {
        form.loaderView.showLoader();
    }

    @Override
    public void hideLoader() {
        form.loaderView.hideLoader();
    }

    @Override
    public void onAddressReady(Customer address, AddressType addressType, String vatNumber) {
        MainApplication.getInstance().setShippingAddress(address);
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
