/*
 * The screen for editing the shipping address. Its view is built in code, and the form receives
 * the address kept on MainApplication. When none is kept, it asks the commerce backend for the
 * user's addresses and fills the form with the last one. The fragment serves as the form's
 * callback, showing errors and the loader and receiving the finished address. It also serves as
 * the top-bar listener on phones. The form field is set in onCreateView, and every later callback
 * reads it, so they need the view to have been created first.
 */
package com.ralnomex.corporate.ui.screens.addshippingaddress;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.commerce.data.user.Address;
import com.hybris.mobile.lib.commerce.data.user.AddressList;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.http.response.Response;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.account.Customer;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.repositories.address.AddressMapper;
import com.ralnomex.corporate.repositories.backend.CommerceServiceProvider;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Hosts the address form for the logged-in customer: filled with the address kept since the last
 * save, else with the customer's last address on the commerce backend, else empty. Returns once
 * the form reports the saved address.
 */
public class AddressFragment extends Fragment implements AddressFormCallback, TopBarListener {

    /**
     * Assigned in onCreateView, so showLoader and hideLoader need that to have run first.
     */
    AddressFormView form;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null result means no address is kept yet, which triggers the backend lookup below.
        Customer address = MainApplication.getInstance().getShippingAddress();
        form = AddAddressFormView_.build(getActivity());
        form.setBackgroundColor(Color.WHITE);
        // The form holds this fragment only through a weak reference, so the form does not keep
        // the fragment reachable.
        form.setCallback(new WeakReference<AddressFormCallback>(this));
        form.setAddressType(AddressType.ADDRESS);
        form.setShippingAddress(address);
        // True while the form starts empty. It is set back to false when the backend supplies an
        // address.
        form.newAddress = address == null;
        if (address == null) {
            // The lookup is asynchronous, so the form is returned first and filled later, when the
            // response arrives.
            CommerceServiceProvider.getInstance().getServiceHelper().getUserAddresses(new ResponseReceiver<AddressList>() {
                @Override
                public void onResponse(Response<AddressList> response) {
                    List<Address> saved = response.getData().getAddresses();
                    if (saved != null && !saved.isEmpty()) {
                        // The last address in the list is used; with three saved addresses, that
                        // is index 2. AddressMapper turns the library Address into the Customer
                        // the form takes.
                        form.setShippingAddress(AddressMapper.toModel(saved.get(saved.size() - 1)));
                        form.newAddress = false;
                        // With the titles already in, the fields are filled now; else the titles'
                        // sync result fills them.
                        if (form.aliasNameSpinner.getAdapter() != null) {
                            form.populateFields();
                        }
                    }
                }

                @Override
                public void onError(Response<ErrorList> response) {
                    // The form stays empty for a new address.
                }
            }, null, null, false, null, null);
        }
        // The form itself becomes the fragment's root view.
        return form;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The top bar is installed only when the device is not a tablet.
        if (!MainApplication.getInstance().isTablet()) {
            MainPreferences preferences = new MainPreferences(getActivity());
            // The cast needs the host activity to be a MainActivity, and any other activity throws
            // a ClassCastException. The last argument comes from the country type and id kept in
            // preferences.
            TopBarView.installOnActionBar((MainActivity) getActivity(), TopBarStyle.TITLE_BACK, this,
                    AppUtils.isTypeAllowed(preferences.getCountryType().get(), preferences.getCountryId().get()));
            TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
            // toUpperCase uses the device's default locale.
            TopBarView.setTitle(AppUtils.getTranslation("rightMenu", "address").toUpperCase());
        }
    }

    @Override
    public void showError(String message) {
        // The OK button has no listener, so pressing it only dismisses the dialog, which can also
        // be cancelled.
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
        dlgAlert.setTitle(AppUtils.getTranslation("common", "error")).setMessage(message)
                .setCancelable(true).setPositiveButton(AppUtils.getTranslation("common", "ok"), null);
        dlgAlert.show();
    }

    @Override
    public void showLoader() {
        // Showing and hiding the loader go to the form's own loader view.
        form.loaderView.showLoader();
    }

    @Override
    public void hideLoader() {
        form.loaderView.hideLoader();
    }

    @Override
    public void onAddressReady(Customer address, AddressType addressType, String vatNumber) {
        // The stored address is what the next onCreateView reads. Popping the back stack then
        // leaves this screen.
        MainApplication.getInstance().setShippingAddress(address);
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onLeftClicked(TopBarView topBarView) {
        // Back navigation goes through ScreenNavigator.
        ScreenNavigator.goBack(getActivity());
    }

    /**
     * Title clicks do nothing on this screen.
     */
    @Override
    public void onTitleClicked(TopBarView topBarView) {
    }

    @Override
    public void onShopClicked(TopBarView topBarView) {
        // The shop icon opens the shopping bag.
        ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG);
    }

    /**
     * Right-button clicks do nothing on this screen.
     */
    @Override
    public void onRightClicked(TopBarView topBarView) {
    }
}
