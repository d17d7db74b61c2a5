/*
 * Subclass of AddressFormView that inflates the view_addressform layout into itself, finds its
 * child views by id and stores them in the parent's fields, then starts the parent's setup. Each
 * constructor fills in the app session, event bus, view helper and request tag, and registers this
 * view with its own notifier. onFinishInflate later inflates the layout and fires that notifier,
 * which calls back into onViewChanged. onViewChanged binds every field and the save button's click
 * handler before it calls initialize, so the parent's setup always runs against bound views. The
 * build factory covers creation in code, where no layout inflater calls onFinishInflate.
 */
package com.ralnomex.corporate.ui.screens.addshippingaddress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.dispatch.InteractorsMediatorSingleton;
import com.ralnomex.corporate.main.AppContext_;
import com.ralnomex.corporate.ui.commonviews.LoadingView;
import com.ralnomex.corporate.ui.toolkit.AppToolkit;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddAddressFormView_ extends AddressFormView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice, because onFinishInflate can be called both from build and by
     * the framework.
     */
    private boolean viewInflated = false;

    /**
     * Notifier owned by this instance; only listeners registered while it is swapped in during
     * injectDependencies receive its notifyViewChanged.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public AddAddressFormView_(Context context) {
        super(context);
        injectDependencies();
    }

    public AddAddressFormView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectDependencies();
    }

    public AddAddressFormView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        injectDependencies();
    }

    /**
     * Creating the view in code does not trigger onFinishInflate, so it is called here to inflate
     * the layout and run initialize before the caller gets the view; values passed to setters
     * afterwards therefore arrive after that setup.
     */
    public static AddressFormView build(Context context) {
        AddAddressFormView_ view = new AddAddressFormView_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!viewInflated) {
            viewInflated = true;
            inflate(getContext(), R.layout.view_addressform, this);
            // Runs onViewChanged through the listener registered in injectDependencies; the
            // children only exist after the inflate above, so this order matters.
            viewInjector.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();

    }

    /**
     * Swaps this view's notifier in as the current one so the registration below lands on
     * viewInjector, then restores the previous notifier. The request tag is made here, before any
     * inflation, because initialize uses it to create and match actors.
     */
    private void injectDependencies() {
        OnViewChangedNotifier viewDelegate = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        appSession = AppContext_.getInstance();
        eventBus = InteractorsMediatorSingleton.getInstance(getContext());
        viewHelper = AppToolkit.getInstance(getContext());
        generateRequestTag();
        OnViewChangedNotifier.replaceNotifier(viewDelegate);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong id and type pairing only fails with ClassCastException at
        // the explicit casts in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Every parent field that the setup methods read is bound here; findViewById returns null
        // for an id missing from the layout, and only the save button is null-checked below.
        saveButton = (Button) finder.internalFindViewById(R.id.saveAddressButton);
        aliasNameLayout = (RelativeLayout) finder.internalFindViewById(R.id.aliasNameLayout);
        vatNumberLayout = (RelativeLayout) finder.internalFindViewById(R.id.vatNumberLayout);
        vatNumberLabel = (TextView) finder.internalFindViewById(R.id.newAddressVatNumberText);
        vatNumberValue = (EditText) finder.internalFindViewById(R.id.newAddressVatNumberValue);
        aliasNameLabel = (TextView) finder.internalFindViewById(R.id.newAddressAliasNameText);
        aliasNameSpinner = (Spinner) finder.internalFindViewById(R.id.newAddressAliasNameValue);
        nameLabel = (TextView) finder.internalFindViewById(R.id.newAddressNameText);
        nameValue = (EditText) finder.internalFindViewById(R.id.newAddressNameValue);
        surnameLabel = (TextView) finder.internalFindViewById(R.id.newAddressSurnameText);
        surnameValue = (EditText) finder.internalFindViewById(R.id.newAddressSurnameValue);
        addressLabel = (TextView) finder.internalFindViewById(R.id.newAddressAddressText);
        addressValue = (EditText) finder.internalFindViewById(R.id.newAddressAddressValue);
        addressMoreLabel = (TextView) finder.internalFindViewById(R.id.newAddressAddressMoreText);
        addressMoreValue = (EditText) finder.internalFindViewById(R.id.newAddressAddressMoreValue);
        postalCodeLabel = (TextView) finder.internalFindViewById(R.id.newAddressPostalCodeText);
        postalCodeValue = (EditText) finder.internalFindViewById(R.id.newAddressPostalCodeValue);
        townLabel = (TextView) finder.internalFindViewById(R.id.newAddressTownText);
        townValue = (EditText) finder.internalFindViewById(R.id.newAddressTownValue);
        separator = finder.internalFindViewById(R.id.separator);
        loaderView = (LoadingView) finder.internalFindViewById(R.id.loaderView);
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSaveClicked(view);
                }
            });
        }
        // Runs last so the parent's listeners, styles and labels work on the fields bound above.
        initialize();
    }
}
