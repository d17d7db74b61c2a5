/*
 * Form view for entering or editing a customer address, either as a billing address with a VAT
 * number or as a regular address saved through the event bus. Once its child views are bound,
 * initialize registers the view for content-store text refreshes and for the results of four actor
 * types. It then starts a SyncTask, whose success fills the title spinner and, if an address was
 * given, prefills the fields. On save the view validates the required fields and copies them into
 * shippingAddress. It then either hands the address straight to the callback (billing) or runs a
 * ProfileListTask or ProfileTask and hands over the result when that actor reports back. Actor
 * results are matched by requestTag and handled on the main thread, and the weakly held callback
 * is checked before each use.
 */
package com.ralnomex.corporate.ui.screens.addshippingaddress;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.hybris.mobile.lib.commerce.data.user.Title;
import com.draderen.library.util.Logger;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.app.domain.actor.ActorListener;
import com.ralnomex.corporate.dispatch.InteractorsMediator;
import com.ralnomex.corporate.account.Customer;
import com.ralnomex.corporate.profile.Region2;
import com.ralnomex.corporate.request.core.BaseResult;
import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.fetch.ItemListLoader;
import com.ralnomex.corporate.profile2.PageList;
import com.ralnomex.corporate.profile2.ProfileListRequest;
import com.ralnomex.corporate.profile2.ProfileListTask;
import com.ralnomex.corporate.profile2.ProfileRequest;
import com.ralnomex.corporate.profile2.ProfileResult;
import com.ralnomex.corporate.profile2.ProfileTask;
import com.ralnomex.corporate.task.place.SyncRequest;
import com.ralnomex.corporate.task.place.SyncTask;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.ui.commonviews.LoadingView;
import com.ralnomex.corporate.ui.toolkit.AppBoundHelper;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.store.RefreshListener;
import com.ralnomex.corporate.util.store.ContentStore;

import java.lang.ref.WeakReference;
import java.util.List;

public class AddressFormView extends LinearLayout implements ActorListener, RefreshListener {
    /**
     * These child views are bound by the subclass's lookup, not here; none of the methods in this
     * class check them for null.
     */
    TextView postalCodeLabel;
    EditText postalCodeValue;
    TextView townLabel;
    EditText townValue;
    View separator;
    LoadingView loaderView;
    /**
     * Filled by the subclass's dependency injection before initialize runs; eventBus must be set
     * before registerActor or any save.
     */
    MainApplication appSession;
    InteractorsMediator eventBus;
    AppBoundHelper viewHelper;

    /**
     * Address being edited. Set it before the SyncTask finishes to have the fields prefilled. It
     * is created if null and overwritten from the fields on each save.
     */
    protected Customer shippingAddress;
    protected AddressType addressType;
    /**
     * Written into the VAT field when populating and read back from it on every save; it is passed
     * to the callback for both address types.
     */
    protected String vatNumber;
    /**
     * Held weakly so the form does not keep its host alive; every use checks both the reference
     * and its target.
     */
    protected WeakReference<AddressFormCallback> callback;
    /**
     * Rebuilt from the town and postal code fields on each save, and replaced by the address's
     * region when the fields are populated.
     */
    protected Region2 town;
    
    /**
     * Request ID for this callback.
     */
    String requestTag = null;

    /**
     * Chooses the save actor for ADDRESS forms: true gives ProfileListTask, false gives
     * ProfileTask. It is unboxed there, so it must be set before such a save.
     */
    Boolean newAddress;

    /**
     * Keeps track if the view was created but not attached yet to the parent view.
     */
    boolean pendingAttach = true;
    Button saveButton;
    RelativeLayout aliasNameLayout;
    RelativeLayout vatNumberLayout;
    TextView vatNumberLabel;
    EditText vatNumberValue;
    TextView aliasNameLabel;
    Spinner aliasNameSpinner;
    TextView nameLabel;
    EditText nameValue;
    TextView surnameLabel;
    EditText surnameValue;
    TextView addressLabel;
    EditText addressValue;
    TextView addressMoreLabel;
    EditText addressMoreValue;

    public AddressFormView(Context context) {
        super(context);
    }

    public AddressFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AddressFormView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    public Customer getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(Customer shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public AddressType getAddressType() {
        return addressType;
    }

    public void setAddressType(AddressType addressType) {
        this.addressType = addressType;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    public WeakReference<AddressFormCallback> getCallback() {
        return callback;
    }

    public void setCallback(WeakReference<AddressFormCallback> callback) {
        this.callback = callback;
    }

    public Region2 getTown() {
        return town;
    }

    public void setTown(Region2 town) {
        this.town = town;
    }


    /**
     * Generates a request tag for all executable actors.
     */
    void generateRequestTag() {
        // The tag ties actors created by this view to their results; for a hash code of 12345 it
        // is "12345", and each result handler compares actor keys against it.
        requestTag = String.valueOf(hashCode());
    }

    /**
     * Called once, after the child views are bound. Bus listeners are added before the SyncTask
     * actor is created, so this view is already listening when that actor reports back. onRefresh
     * runs last so the labels are filled without waiting for a content refresh.
     */
    void initialize() {
        ContentStore.addRefreshListener(this);

        //Register for events.
        registerBusListeners();
        registerActor();
        applyFieldStyles();
        setupFieldListeners();
        onRefresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //If first time attached, run the view ready callback.
        if (pendingAttach) {
            // Cleared first, so later re-attachments skip onViewReady.
            pendingAttach = false;
            onViewReady();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Registration happens only in initialize, so a form re-attached after this point no
        // longer receives refreshes or actor results.
        ContentStore.removeRefreshListener(this);
        unregisterBusListeners();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /***********************************************
     * EVENT BUS METHODS
     ***********************************************/

    void registerActor() {
        // Creates the SyncTask under this view's tag; on success, onActorSuccess builds the title
        // spinner adapter and populates the fields.
        eventBus.createActorWithParams(SyncTask.class, requestTag, new SyncRequest());
    }

    void registerBusListeners() {
        // Listens for all four actor types; onActorSuccess still filters by requestTag so that
        // results of actors under other tags are ignored.
        eventBus.addListener(this, ItemListLoader.class);
        eventBus.addListener(this, ProfileTask.class);
        eventBus.addListener(this, ProfileListTask.class);
        eventBus.addListener(this, SyncTask.class);
    }

    void unregisterBusListeners() {
        // Must mirror registerBusListeners type for type, or listeners stay registered with the
        // bus after detach.
        eventBus.removeListener(this, ItemListLoader.class);
        eventBus.removeListener(this, ProfileTask.class);
        eventBus.removeListener(this, ProfileListTask.class);
        eventBus.removeListener(this, SyncTask.class);
    }

    /**
     * Applies all fonts styles.
     */
    void applyFieldStyles() {
        // Style 10 goes to each label and text field and style 5 to the save button; the alias
        // spinner gets no style.
        Typography.applyStyle(vatNumberLabel, 10);
        Typography.applyStyle(vatNumberValue, 10);
        Typography.applyStyle(aliasNameLabel, 10);
        Typography.applyStyle(nameLabel, 10);
        Typography.applyStyle(nameValue, 10);
        Typography.applyStyle(surnameLabel, 10);
        Typography.applyStyle(surnameValue, 10);
        Typography.applyStyle(addressLabel, 10);
        Typography.applyStyle(addressValue, 10);
        Typography.applyStyle(addressMoreLabel, 10);
        Typography.applyStyle(addressMoreValue, 10);
        Typography.applyStyle(postalCodeLabel, 10);
        Typography.applyStyle(postalCodeValue, 10);
        Typography.applyStyle(townLabel, 10);
        Typography.applyStyle(townValue, 10);

        Typography.applyStyle(saveButton, 5);
    }

    /**
     * Refresh all static text strings.
     */
    @Override
    public void onRefresh() {
        //Do not apply the store when in edit mode
        if (!isInEditMode()) {
            //Labels
            vatNumberLabel.setText(ContentStore.translate("shipping", "requestBillPlaceholder"));
            // Runs once from initialize and again on every content-store refresh; in the layout
            // editor the whole block is skipped.
            aliasNameLabel.setText(ContentStore.translate("translations", "profile_detail_field_alias"));
            nameLabel.setText(ContentStore.translate("translations", "profile_detail_field_name"));
            surnameLabel.setText(ContentStore.translate("translations", "profile_detail_field_surname"));
            addressLabel.setText(ContentStore.translate("translations", "profile_detail_field_address_one"));
            addressMoreLabel.setText(ContentStore.translate("translations", "profile_detail_field_address_two"));
            postalCodeLabel.setText(ContentStore.translate("translations", "profile_detail_field_postcode"));
            townLabel.setText(ContentStore.translate("translations", "profile_detail_field_town"));

            //Buttons
            saveButton.setText(ContentStore.translate("translations", "button_save_changes"));
        }
    }

    /**
     * Setup all field listeners to reset the error drawables when
     * the fields are modified
     */
    public void setupFieldListeners() {
        // addressType is read only here, so it must be set before initialize runs. With build,
        // initialize runs during construction while addressType is still null, which takes the
        // else branch and shows the alias spinner instead of the VAT field.
        if (addressType == AddressType.BILLING) {
            vatNumberLayout.setVisibility(VISIBLE);
            aliasNameLayout.setVisibility(GONE);
        } else {
            vatNumberLayout.setVisibility(GONE);
            aliasNameLayout.setVisibility(VISIBLE);
        }

        //Add a text watcher to reset the error drawable when
        //editing this field
        vatNumberValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing all compound drawables removes the error icon that validateFields puts
                // on the right; each watcher below does the same for its own field.
                vatNumberValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        aliasNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                aliasNameSpinner.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //Add a text watcher to reset the error drawable when
        //editing this field
        nameValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nameValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Add a text watcher to reset the error drawable when
        //editing this field
        surnameValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                surnameValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Add a text watcher to reset the error drawable when
        //editing this field
        addressValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                addressValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Add a text watcher to reset the error drawable when
        //editing this field
        postalCodeValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                postalCodeValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Add a text watcher to reset the error drawable when
        //editing this field
        townValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                townValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Validates that the required fields are filled in
     */
    boolean validateFields() {
        // Required fields are name, surname, address and postal code; the second address line and
        // town are not checked, and the VAT field does not affect the result.
        boolean valid = true;

        //Check the fields are not empty
        if (nameValue.getText().length() == 0 ||
                surnameValue.getText().length() == 0 ||
                addressValue.getText().length() == 0 ||
                postalCodeValue.getText().length() == 0) {
            valid = false;
        }

        if (!valid) {
            //Show the fields error
            if (callback != null && callback.get() != null) {
                callback.get().showError(ContentStore.translate("translations", "dialog_error_fill_in"));
            }
            //Replace the error icon into the edit texts
            Drawable errorIcon = getResources().getDrawable(R.drawable.ic_textfielderror);
            // setCompoundDrawables needs explicit bounds, unlike the WithIntrinsicBounds variant
            // the watchers use to clear the icon; one drawable instance is shared by all marked
            // fields.
            errorIcon.setBounds(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight());

            if (vatNumberValue.getText().length() == 0) {
                vatNumberValue.setCompoundDrawables(null, null, errorIcon, null);
            }
            if (nameValue.getText().length() == 0) {
                nameValue.setCompoundDrawables(null, null, errorIcon, null);
            }
            if (surnameValue.getText().length() == 0) {
                surnameValue.setCompoundDrawables(null, null, errorIcon, null);
            }
            if (addressValue.getText().length() == 0) {
                addressValue.setCompoundDrawables(null, null, errorIcon, null);
            }
            if (postalCodeValue.getText().length() == 0) {
                postalCodeValue.setCompoundDrawables(null, null, errorIcon, null);
            }
        }
        return valid;
    }

    void fillShippingAddress() {
        // Reuses the existing Customer when editing, so properties not on the form keep their
        // values; a new one is made only when none was set.
        if (shippingAddress == null) {
            shippingAddress = new Customer();
        }
        vatNumber = vatNumberValue.getText().toString();
        // The spinner position indexes the same titles list that the SyncTask branch put into the
        // spinner adapter, so position 2 selects getTitles().get(2).
        shippingAddress.setTitle(MainApplication.getInstance().getTitles().get(aliasNameSpinner.getSelectedItemPosition()));
        shippingAddress.setLastName(nameValue.getText().toString());
        // Surname goes to the email property, the address line to customer number and the second
        // line to birth date; populateFields reads them back from the same properties, so both
        // methods must change together.
        shippingAddress.setEmail(surnameValue.getText().toString());
        shippingAddress.setCustomerNumber(addressValue.getText().toString());
        shippingAddress.setBirthDate(addressMoreValue.getText().toString());
        // A fresh Region2 on each save, with the town as name and the postal code as code.
        town = new Region2();
        town.setName(townValue.getText().toString());
        town.setCode(postalCodeValue.getText().toString());

        shippingAddress.setRegion(town);
    }

    void populateFields() {
        // selected counts titles until one's code matches the address's title: for codes A, B, C
        // and an address titled B it stops at 1. With no title it stays 0, the first entry.
        int selected = 0;
        if (shippingAddress.getTitle() != null) {
            for (Title title : MainApplication.getInstance().getTitles()) {
                if (title.getCode().equals(shippingAddress.getTitle().getCode())) {
                    break;
                }
                selected++;
            }
        }
        // Called from the SyncTask result after the spinner adapter is set, so setSelection has
        // entries to choose from.
        vatNumberValue.setText(vatNumber);
        aliasNameSpinner.setSelection(selected);
        nameValue.setText(shippingAddress.getLastName());
        surnameValue.setText(shippingAddress.getEmail());
        addressValue.setText(shippingAddress.getCustomerNumber());
        addressMoreValue.setText(shippingAddress.getBirthDate());
        town = shippingAddress.getRegion();
        // A null region leaves the postal code and town fields as they were.
        if (town != null) {
            postalCodeValue.setText(town.getCode());
            townValue.setText(town.getName());
        }
    }

    //Button clicked event
    public void onSaveClicked(View view) {
        AppUtils.hideKeyboard(saveButton);
        // When validation fails, nothing happens beyond the error message and icons.
        if (validateFields()) {
            fillShippingAddress();
            if (callback != null && callback.get() != null) {
                // For billing, this view never hides this loader and the callback gets the address
                // at once; for ADDRESS the loader stays until an actor success or error hides it.
                callback.get().showLoader();
            }

            //Check the extra checks whether has been a billing
            //or any other type of form
            if (addressType == AddressType.BILLING) {
                if (callback != null && callback.get() != null) {
                    //Send the form back to the callback
                    callback.get().onAddressReady(shippingAddress, addressType, vatNumber);
                }
            } else if (addressType == AddressType.ADDRESS) {
                // newAddress picks a list request, whose result is searched for the saved
                // customer, or a single-profile request, whose last profile is returned.
                if (newAddress) {
                    eventBus.createActorWithParams(ProfileListTask.class, requestTag, new ProfileListRequest(shippingAddress));
                } else {
                    eventBus.createActorWithParams(ProfileTask.class, requestTag, new ProfileRequest(shippingAddress));
                }
            }
        }

    }

    /**
     * Called the first time the view is attached to a window.
     */
    void onViewReady() {

    }

    @Override
    public void onActorSuccess(final Command actor, Params params, final BaseResult result) {
        // All handling, including view updates and callbacks, is posted to the main thread,
        // whichever thread reports the result.
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Logger.info("ACTOR COMPLETED FOR ACTOR: " + actor.getClass().getSimpleName() + ", WITH RESPONSE: " + result);
                // Each branch acts only when the actor's key equals this view's requestTag.
                if (actor instanceof ProfileTask && requestTag.equals(actor.getKey())) {
                    //Notify the callback
                    if (callback != null && callback.get() != null) {
                        callback.get().hideLoader();
                    }

                    //Send the form back to the callback
                    ProfileResult popularResult = (ProfileResult) result;

                    if (callback != null && callback.get() != null) {
                        // The last profile in the result is taken as the saved address; with three
                        // profiles, that is the one at index 2.
                        callback.get().onAddressReady((Customer) popularResult.getProfiles().get(popularResult.getProfiles().size() - 1),
                                addressType, vatNumber);
                    }

                } else if (actor instanceof ProfileListTask && requestTag.equals(actor.getKey())) {
                    //Notify the callback
                    if (callback != null && callback.get() != null) {
                        callback.get().hideLoader();
                    }

                    //Pick the matching address from the returned list
                    PageList result1 = (PageList) result;
                    List<Customer> address = result1.getItems();
                    // Keeps the last customer whose first name equals the submitted one; if none
                    // match, the locally filled shippingAddress is sent unchanged.
                    for (Customer customer : address) {
                        if (customer.getFirstName().equals(shippingAddress.getFirstName())) {
                            shippingAddress = customer;
                        }
                    }
                    //Send the form back to the callback

                    if (callback != null && callback.get() != null) {
                        callback.get().onAddressReady(shippingAddress, addressType, vatNumber);
                    }
                } else if (actor instanceof SyncTask && requestTag.equals(actor.getKey())) {
                    //Notify the callback
                    if (callback != null && callback.get() != null) {
                        callback.get().hideLoader();
                    }
                    // Titles are read from MainApplication when the sync completes;
                    // fillShippingAddress and populateFields index the same list.
                    final ArrayAdapter<Title> spinnerArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_cart, MainApplication.getInstance().getTitles());
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    aliasNameSpinner.setAdapter(spinnerArrayAdapter);
                    if (shippingAddress != null) {
                        //Populate the fields
                        populateFields();
                    }
                } else if (actor instanceof ItemListLoader) {
                    if (requestTag.equals(actor.getKey())) {

                    }
                }
            }
        });
    }

    @Override
    public void onActorError(final Command actor, Params params, final Exception exception) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Logger.error("ACTOR FAILED FOR ACTOR:" + actor.getClass().getSimpleName() + ", WITH ERROR: " +
                        exception.getMessage(), exception);
                // Any actor with this view's tag, whatever its type, hides the loader and shows
                // the exception message.
                if (requestTag.equals(actor.getKey())) {
                    //Notify the callback
                    if (callback != null && callback.get() != null) {
                        callback.get().hideLoader();
                        callback.get().showError(exception.getMessage());
                    }
                }
            }
        });
    }
}
