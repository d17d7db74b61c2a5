/*
 * Drives the country and language selection screen: two buttons show the pending or saved choice,
 * and confirming starts a ProfileDeleteTask through the shared mediator. When that task succeeds,
 * credentials are saved, a profile lookup is started, and the content site for the chosen country
 * and language is refreshed and then selected. Only after that are the choice's fields written to
 * preferences and the screen closed. The pending choice lives in MainApplication.activeCart and
 * activeSession, which this class fills from preferences, reads and clears. The
 * CountrySelectorScreen subclass assigns dependencies and views, then calls initialize once the
 * views are bound.
 */
package com.ralnomex.corporate.ui.screens.country;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderen.library.content.LottusseException;
import com.draderen.library.content.ContentManager;
import com.draderen.library.content.UpdateCallback;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.app.domain.actor.ActorListener;
import com.ralnomex.corporate.dispatch.InteractorsMediator;
import com.ralnomex.corporate.profile.Address2;
import com.ralnomex.corporate.profile.AddressLine;
import com.ralnomex.corporate.request.core.BaseResult;
import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.profile2.ProfileDeleteRequest;
import com.ralnomex.corporate.profile2.ProfileDeleteTask;
import com.ralnomex.corporate.profile2.ProfileIdRequest;
import com.ralnomex.corporate.profile2.ProfileLookupTask;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.ui.commonviews.LoaderView_;
import com.ralnomex.corporate.ui.commonviews.LoadingView;
import com.ralnomex.corporate.ui.commonviews.NoConnectionView;
import com.ralnomex.corporate.ui.commonviews.NoConnectivityView;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.util.AnalyticsTracker;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.RefreshListener;
import com.ralnomex.corporate.util.store.ContentStore;

import java.util.Locale;

public class CountrySelectorFragment extends Fragment
        implements ActorListener, RefreshListener, TopBarListener {

    /**
     * Assigned by the subclass's setup before super.onCreate, so it is usable in every later
     * callback.
     */
    MainPreferences prefs;
    MainApplication app;
    InteractorsMediator mediator;
    LoadingView loadingView;

    /**
     * Key derived from this instance's hash, passed with the ProfileLookupTask started after a
     * successful confirm.
     */
    String requestKey;

    /**
     * The view fields are bound in the subclass's onViewChanged and set back to null in its
     * onDestroyView, so they are valid only while a view exists.
     */
    TextView tvStore;
    TextView tvLang;
    TextView btnStore;
    TextView btnLang;
    Button btnEnter;
    RelativeLayout rlMain;

    ImageButton topbarLeftButton;
    ImageButton topbarRightButton;

    NoConnectionView noConnectionView;

    public CountrySelectorFragment() {
        // The retained instance keeps fields such as the mediator and requestKey across activity
        // recreation, while the view fields are rebound each time.
        setRetainInstance(true);
        requestKey = String.valueOf(hashCode());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.getInstance().trackView("country selector", "country selector", "Brand", (Bundle) null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On phones the action bar gets a back arrow; on tablets the layout's own topbarLeftButton
        // is used instead, set up in setupLabels.
        if (!MainApplication.getInstance().isTablet()) {
            TopBarView.installOnActionBar((MainActivity) getActivity(), TopBarStyle.LOGO_BACK, this, false);
            TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
        }
    }

    // Hook run once the dependencies have been injected.
    void afterInjection() {
    }

    /**
     * Runs from the subclass's onViewChanged after views and the mediator are assigned, so it runs
     * again each time the view is recreated; the matching removeListener calls are in
     * onDestroyView.
     */
    void initialize() {
        mediator.addListener(this, ProfileDeleteTask.class);
        mediator.addListener(this, ProfileLookupTask.class);
        // The loader is added before the no-connection view, so when both are present the latter
        // is drawn on top.
        addLoadingView();
        setupLabels();
        restoreSelection();
        addNoConnectionView();
        // Fills the two caption labels with translated text; the same method runs again on later
        // refreshes.
        onRefresh();
    }

    private void addLoadingView() {
        loadingView = LoaderView_.build(getActivity());
        rlMain.addView(loadingView);
    }

    private void addNoConnectionView() {
        // Network is checked only once, at setup, so the view is not added if connectivity is lost
        // later.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            noConnectionView = NoConnectivityView.build(getActivity());
            rlMain.addView(noConnectionView);
        }
    }

    private void setupLabels() {
        // On first run the action bar shows only the logo, with no back button, since there is no
        // earlier screen to return to.
        if (prefs.isFirstRun().get()) {
            TopBarView.installOnActionBar((MainActivity) getActivity(), TopBarStyle.LOGO_ONLY, this, AppUtils.isTypeAllowed(prefs.getCountryType().get(), prefs.getCountryId().get()));
        }
        // Sliding stays locked while this screen is shown and is unlocked in onDestroyView.
        ScreenNavigator.lockSliding();
        Typography.applyStyle(tvStore, 7);
        Typography.applyStyle(tvLang, 7);
        Typography.applyStyle(btnStore, 1);
        Typography.applyStyle(btnLang, 1);
        if (MainApplication.getInstance().isTablet()) {
            // A back button is offered on tablets only after the first run; it behaves like the
            // action bar's left button.
            if (prefs.isFirstRun().get()) {
                topbarLeftButton.setVisibility(View.GONE);
            } else {
                topbarLeftButton.setVisibility(View.VISIBLE);
                topbarLeftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onLeftClicked(null);
                    }
                });
            }
        }

        // Button texts set here are replaced right after by restoreSelection, which prefers names
        // over ids.
        if(prefs.getCountryId().get().equalsIgnoreCase("")) {
            btnStore.setText(AppUtils.getTranslation("countrylanguage", "select"));
        } else {
            btnStore.setText(prefs.getCountryId().get());
        }
        if(prefs.getLanguageId().get().equalsIgnoreCase("")) {
            btnLang.setText(AppUtils.getTranslation("countrylanguage", "select"));
        } else {
            btnLang.setText(prefs.getLanguageId().get());
        }
        btnEnter.setText(AppUtils.getTranslation("countrylanguage", "ok"));
    }

    private void restoreSelection() {
        // A pending in-memory choice takes precedence over saved preferences, so reopening the
        // pickers keeps an unconfirmed selection. For example, a pending cart with postal code
        // "Spain" shows "Spain" even if another country is saved.
        if (MainApplication.getInstance().activeCart != null) {
            btnStore.setText(MainApplication.getInstance().activeCart.getPostalCode());
        } else if (!prefs.getCountryId().get().equalsIgnoreCase("")) {
            btnStore.setText(prefs.getCountryName().get());
        } else {
            btnStore.setText(AppUtils.getTranslation("countrylanguage", "select"));
        }

        if (MainApplication.getInstance().activeSession != null) {
            btnLang.setText(MainApplication.getInstance().activeSession.getText());
        } else if (!prefs.getCountryId().get().equalsIgnoreCase("")) {
            btnLang.setText(prefs.getLanguageName().get());
        } else {
            btnLang.setText(AppUtils.getTranslation("countrylanguage", "select"));
        }
    }

    public void btnStoreClicked() {
        // Clicks are ignored without a network connection; the selector opens with flag true.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            ScreenNavigator.showLanguageSelector(getActivity(), true);
        }
    }

    public void btnLangClicked() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // The language picker opens only once a country is saved or pending.
            if (!prefs.getCountryId().get().equalsIgnoreCase("") || MainApplication.getInstance().activeCart != null) {
                ScreenNavigator.showLanguageSelector(getActivity(), false);
            }
        }
    }

    public void btnEnterClicked() {
        if (AppUtils.isNetworkAvailable(getActivity())) {

            // Because && binds tighter than ||, this passes when both saved ids are non-empty or
            // when both pending objects exist.
            if (!prefs.getCountryId().get().equalsIgnoreCase("") && !prefs.getLanguageId().get().equalsIgnoreCase("")
                    || MainApplication.getInstance().activeCart != null && MainApplication.getInstance().activeSession != null) {

                loadingView.showLoader();
                // Any missing pending object is built from preferences so onActorSuccess can read
                // activeCart and activeSession without null checks. The field mapping (city =
                // country id, postalCode = country name, street = Lottusse country, preferred =
                // transaction) is reversed when preferences are written on success.
                if (MainApplication.getInstance().activeCart == null) {
                    Address2 address = new Address2();
                    address.setCity(prefs.getCountryId().get());
                    address.setPostalCode(prefs.getCountryName().get());
                    address.setStreet(prefs.getLottusseCountry().get());
                    address.setPreferred(prefs.getTransaction().get());
                    MainApplication.getInstance().activeCart = address;
                }

                if (MainApplication.getInstance().activeSession == null) {
                    AddressLine addressLine = new AddressLine();
                    addressLine.setLabel(prefs.getLanguageId().get());
                    addressLine.setText(prefs.getLanguageName().get());
                    MainApplication.getInstance().activeSession = addressLine;
                }

                // The key "RequiresLogin" is what onActorSuccess and onActorError match on; the
                // request carries the saved country id, not the pending cart's city.
                mediator.createActorWithParams(ProfileDeleteTask.class, "RequiresLogin", new ProfileDeleteRequest(prefs.getCountryId().get()));
            } else {
                showErrorDialog();
            }
        } else {
            showErrorDialog();
        }
    }

    /**
     * The positive button re-runs btnEnterClicked, so it retries the whole confirm flow, including
     * the network check; the negative button only dismisses.
     */
    final void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(AppUtils.getTranslation("common", "alertErrorDownload"))
                .setPositiveButton(AppUtils.getTranslation("common", "ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        btnEnterClicked();
                    }
                })
                .setNegativeButton(AppUtils.getTranslation("common", "cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create();
        builder.show();
    }

    @Override
    public void onRefresh() {
        // Sets the two caption labels from translations each time content is refreshed, so they
        // follow a change of site language.
        tvStore.setText(AppUtils.getTranslation("countrylanguage", "store"));
        tvLang.setText(AppUtils.getTranslation("countrylanguage", "language"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the sliding lock and the task listeners taken in setupLabels and initialize, so
        // a recreated view does not register twice.
        ScreenNavigator.unlockSliding();
        mediator.removeListener(this, ProfileDeleteTask.class);
        mediator.removeListener(this, ProfileLookupTask.class);
    }

    @Override
    public void onTitleClicked(TopBarView topBarView) {
    }

    @Override
    public void onLeftClicked(TopBarView topBarView) {
        // Going back discards the unconfirmed choice, so the next opening shows the saved
        // preferences again.
        MainApplication.getInstance().activeCart = null;
        MainApplication.getInstance().activeSession = null;
        ((MainActivity) getActivity()).getSlidingMenu().showContent();
        ScreenNavigator.goBack(getActivity());
    }

    @Override
    public void onRightClicked(TopBarView topBarView) {
    }

    @Override
    public void onShopClicked(TopBarView topBarView) {
        ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG);
    }

    /**
     * Switches to the main thread because views, prefs and dialogs are touched. Only the
     * ProfileDeleteTask started by btnEnterClicked (key "RequiresLogin") is acted on; results for
     * ProfileLookupTask and other screens' logouts pass through without effect.
     * Credentials are saved before the site is selected.
     */
    @Override
    public void onActorSuccess(final Command command, Params params, BaseResult result) {

        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                if (command instanceof ProfileDeleteTask && "RequiresLogin".equals(command.getKey())) {

                    // Credentials are saved from the pending cart's city and session label, which
                    // btnEnterClicked ensured are set.
                    app.saveCredentials(MainApplication.getInstance().activeCart.getCity(),
                            MainApplication.getInstance().activeSession.getLabel());

                    // The lookup is keyed with requestKey rather than "RequiresLogin", so its own
                    // result does not pass the check above and start this flow again.
                    mediator.createActorWithParams(ProfileLookupTask.class,
                            requestKey,
                            new ProfileIdRequest(MainApplication.getInstance().activeCart.getCity()));

                    String language;
                    if (MainApplication.getInstance().activeSession == null) {
                        language = prefs.getLanguageId().get();
                    } else {
                        language = MainApplication.getInstance().activeSession.getLabel();
                    }

                    String country;
                    // The site country comes from the cart's street: "es" becomes "ES", while a
                    // null or empty street falls back to "EN".
                    if (MainApplication.getInstance().activeCart.getStreet() == null || MainApplication.getInstance().activeCart.getStreet().length() == 0) {
                        country = "EN";
                    } else {
                        country = MainApplication.getInstance().activeCart.getStreet().toUpperCase(Locale.US);
                    }

                    Log.i("BrandApp2", "Country: " + country);
                    Log.i("BrandApp2", "Language: " + language);
                    // The site is refreshed first and selected only in onSuccess, so preferences
                    // change only after the new content is available.
                    ContentManager.getInstance().refreshSiteAsync(ContentManager.getInstance().findSite(country, language), false, new UpdateCallback() {

                        @Override
                        public void onSuccess() {

                            loadingView.hideLoader();
                            try {
                                // If selectSite returns false or throws, the error dialog is shown
                                // and preferences and the pending choice are left untouched for a
                                // retry.
                                if (ContentManager.getInstance().selectSite(ContentManager.getInstance().findSite(country.toUpperCase(), language), true)) {

                                    if (MainApplication.getInstance().activeCart != null) {
                                        Address2 address = MainApplication.getInstance().activeCart;

                                        prefs.getCountryId().put(address.getCity());
                                        prefs.getLottusseCountry().put(address.getStreet());
                                        prefs.getCountryName().put(address.getPostalCode());
                                        prefs.getTransaction().put(address.getPreferred());
                                        // The country type is overwritten only when a sort order
                                        // is present; otherwise the previous value is kept.
                                        if (address.getSortOrder() != null) {
                                            prefs.getCountryType().put(address.getSortOrder());
                                        }
                                    }

                                    if (MainApplication.getInstance().activeSession != null) {
                                        AddressLine addressLine = MainApplication.getInstance().activeSession;
                                        prefs.getLanguageId().put(addressLine.getLabel());
                                        prefs.getLanguageName().put(addressLine.getText());
                                    }

                                    if (MainApplication.getInstance().activeCart != null && MainApplication.getInstance().activeSession != null) {
                                        // Analytics gets accent-stripped, lower-cased names; for
                                        // example, "España" becomes "espana".
                                        AnalyticsTracker.getInstance().trackInteraction("country selector", "country selector", "Brand", "change country",
                                                                                        AppUtils.stripAccents(MainApplication.getInstance().activeCart.getPostalCode()).toLowerCase(Locale.US),
                                                                                        AppUtils.stripAccents(MainApplication.getInstance().activeSession.getText()).toLowerCase(Locale.US), 0, null);
                                    }

                                    // The pending choice is cleared only after it has been saved,
                                    // so the screen reads preferences next time.
                                    MainApplication.getInstance().activeCart = null;
                                    MainApplication.getInstance().activeSession = null;

                                    ContentStore.refreshAll();

                                    // Clearing the first-run flag makes later openings show the
                                    // back button.
                                    prefs.isFirstRun().put(false);

                                    // Back during the refresh has already closed the screen.
                                    if (getActivity() != null) {
                                        ((MainActivity) getActivity()).getSlidingMenu().showContent();
                                        ScreenNavigator.goBack(getActivity());
                                    }

                                } else {
                                    showErrorDialog();
                                }

                            } catch (LottusseException ex) {
                                showErrorDialog();
                            }
                        }

                        @Override
                        public void onError(LottusseException e) {
                            loadingView.hideLoader();
                            showErrorDialog();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActorError(final Command command, Params params, Exception error) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only a failure of the confirm task hides the loader; errors from the lookup or
                // other screens' tasks are ignored here.
                if (command instanceof ProfileDeleteTask && "RequiresLogin".equals(command.getKey())) {
                    loadingView.hideLoader();
                    showErrorDialog();
                }
            }
        });
    }
}
