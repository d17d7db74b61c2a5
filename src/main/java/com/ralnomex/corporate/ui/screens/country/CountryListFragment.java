/*
 * Shows one list screen that holds either countries or, for one country, its languages, as
 * countryListMode decides. setupScreen runs once the views are bound: it registers for
 * DocumentLoader results, starts the request (or shows an offline view) and sets the title.
 * onActorSuccess keeps only this fragment's own result, sorts the countries by postal code and
 * fills the list through buildAdapter. Tapping a country stores it in AppContext_ activeCart and
 * opens the language selector. Tapping a language stores it as activeSession, refreshes
 * ContentStore and goes back. The listener added in setupScreen is removed in onDestroyView.
 */
package com.ralnomex.corporate.ui.screens.country;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.app.domain.actor.ActorListener;
import com.ralnomex.corporate.util.store.ContentStore;
import com.ralnomex.corporate.util.store.RefreshListener;
import com.ralnomex.corporate.main.AppContext_;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.profile.Address2;
import com.ralnomex.corporate.profile.AddressLine;
import com.ralnomex.corporate.request.core.BaseResult;
import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.fetch.DocumentLoader;
import com.ralnomex.corporate.request.fetch.DocumentResult;
import com.ralnomex.corporate.dispatch.InteractorsMediator;
import com.ralnomex.corporate.ui.commonviews.NoConnectionView;
import com.ralnomex.corporate.ui.commonviews.NoConnectivityView;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.ui.screens.hometiles.TextListAdapter;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountryListFragment extends Fragment implements ActorListener, RefreshListener, TopBarListener {
    String tag;

    /**
     * Set from the "isCountryList" argument; true lists countries by postal code, false lists
     * languages by their text.
     */
    boolean countryListMode;

    RelativeLayout rlMain;

    TextView tvTitle;

    ListView listView;

    ImageButton topbarLeftButton, topbarRightButton;

    InteractorsMediator mediator;

    /**
     * Rebuilt on each buildAdapter call and handed to the adapter, so row i shows entry i.
     */
    List<String> displayNames;
    /**
     * Both lists start empty so showCountries and loadLanguages can run before any result arrives.
     */
    List<Address2> countries = new ArrayList<>();
    List<AddressLine> languages = new ArrayList<>();

    MainPreferences settings;

    /**
     * Only set when there was no network, and then added into rlMain.
     */
    NoConnectionView progressView;


    public CountryListFragment() {
        // The instance is kept across configuration changes, so countries, languages and tag
        // survive while the views are rebuilt and bound again.
        setRetainInstance(true);
        // onActorSuccess compares this against command.getKey(), so results from other
        // fragments' loaders are ignored.
        tag = String.valueOf(hashCode());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On phones the activity's action bar gets the back-arrow top bar with this fragment as
        // listener; on tablets setupTopBar wires the layout's own left button instead.
        if (!AppContext_.getInstance().isTablet()) {
            MainActivity activity = ((MainActivity) getActivity());
            TopBarView.installOnActionBar(activity, TopBarStyle.LOGO_BACK, this, false);
            TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
        }
    }

    /**
     * Called from CountryListInjectedFragment.onViewChanged after the view fields are looked up,
     * since it needs mediator, tvTitle and rlMain.
     */
    void setupScreen() {
        setupTopBar();

        // The listener is registered before loadCountries starts the request, so a result that
        // arrives early still reaches onActorSuccess.
        mediator.addListener(this, DocumentLoader.class);

        loadCountries();

        // Here onRefresh only sets the title; it does not reload data.
        onRefresh();
    }

    private void setupTopBar() {
        // Paired with unlockSliding in onDestroyView.
        ScreenNavigator.lockSliding();

        Typography.applyStyle(tvTitle, 7);
        if (AppContext_.getInstance().isTablet()) {
            topbarLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null is passed because this button is not a TopBarView; onLeftClicked does
                    // not use its argument.
                    onLeftClicked(null);
                }
            });
        }
    }

    /**
     * Requests the country list, or shows the offline view when there is no network.
     */
    private void loadCountries() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // The tag becomes the command key that onActorSuccess checks.
            mediator.createActor(DocumentLoader.class, tag);
        } else {
            progressView = NoConnectivityView.build(getActivity());
            rlMain.addView(progressView);
        }
    }

    /**
     * Does nothing while countries is empty, so an empty result, or one that has not arrived yet,
     * leaves the list as it is.
     */
    final void showCountries() {
        if (countries.size() > 0) {
            buildAdapter();
        }
    }

    private void buildAdapter() {
        displayNames = new ArrayList<>();

        // Postal codes are added in the sorted order from onActorSuccess, so row i matches
        // countries.get(i) in selectItem.
        if (countryListMode) {
            for (int i=0; i < countries.size(); i++)
                displayNames.add(countries.get(i).getPostalCode());
        } else {
            loadLanguages();
        }

        TextListAdapter adapter = new TextListAdapter(getActivity(), R.layout.cell_country_lang, displayNames);
        listView.setAdapter(adapter);
    }

    private void loadLanguages() {
        // A country picked earlier takes precedence. Otherwise the country whose postal code
        // matches the saved country name, ignoring case, is used, and if several match the last
        // one wins. If none matches, languages keeps its previous contents.
        if (AppContext_.getInstance().activeCart != null) {
            languages = AppContext_.getInstance().activeCart.getLines();
        } else {
            for (Address2 address : countries) {
                if (address.getPostalCode().equalsIgnoreCase(settings.getCountryName().get())) {
                    languages = address.getLines();
                }
            }
        }

        // Sorting by text, ignoring case, keeps row order equal to list index so selectItem can
        // use the position directly; for example "english" comes before "French".
        Collections.sort(languages, new Comparator<AddressLine>() {
            @Override
            public int compare(AddressLine lhs, AddressLine rhs) {
                return lhs.getText().compareToIgnoreCase(rhs.getText());
            }
        });

        displayNames.clear();
        for (int i=0; i < languages.size(); i++)
            displayNames.add(languages.get(i).getText());
    }

    /**
     * position is the tapped row index and is valid because displayNames was built in the same
     * order as countries or languages.
     */
    public void selectItem(int position) {
        if (countryListMode)
        {
            // Country mode stores the country, sorts its languages by text for the language screen
            // and opens that screen.
            AppContext_.getInstance().activeCart = countries.get(position);
            languages = AppContext_.getInstance().activeCart.getLines();
            Collections.sort(languages, new Comparator<AddressLine>() {
                @Override
                public int compare(AddressLine lhs, AddressLine rhs) {
                    return lhs.getText().compareToIgnoreCase(rhs.getText());
                }
            });
            ScreenNavigator.showLanguageSelector(getActivity(), false);
        } else {
            // Language mode stores the chosen language, refreshes ContentStore and leaves the
            // screen.
            AppContext_.getInstance().activeSession = languages.get(position);
            ContentStore.refreshAll();
            ScreenNavigator.goBack(getActivity());
        }
    }

    @Override
    public void onRefresh() {
        // The title comes from the "countrylanguage" translations, using "store" for countries and
        // "language" for languages.
        if (countryListMode) {
            tvTitle.setText(AppUtils.getTranslation("countrylanguage", "store"));
        } else {
            tvTitle.setText(AppUtils.getTranslation("countrylanguage", "language"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ScreenNavigator.unlockSliding();
        // Stops DocumentLoader results from reaching this fragment once its views are gone;
        // setupScreen registers again when the views are rebuilt.
        mediator.removeListener(this, DocumentLoader.class);
    }

    @Override
    public void onLeftClicked(TopBarView v) {
        // Going back refreshes ContentStore, just as choosing a language does.
        ContentStore.refreshAll();
        ScreenNavigator.goBack(getActivity());
    }

    @Override
    public void onRightClicked(TopBarView v) {
    }

    @Override
    public void onTitleClicked(TopBarView v) {
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void onShopClicked(TopBarView v) {
        ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG);
    }

    @Override
    public void onActorSuccess(final Command command, final Params params, final BaseResult result) {
        // The work runs on the main thread because it replaces countries and sets the ListView
        // adapter.
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Skips other commands, and loaders started by other instances whose key differs
                // from tag.
                if (command instanceof DocumentLoader && tag.equals(command.getKey())) {
                    DocumentResult countriesResult = (DocumentResult) result;
                    countries = countriesResult.getItems();

                    // Case is ignored, so "de", "AT" and "ch" sort as "AT", "ch", "de".
                    Collections.sort(countries, new Comparator<Address2>() {
                        @Override
                        public int compare(Address2 lhs, Address2 rhs) {
                            return lhs.getPostalCode().compareToIgnoreCase(rhs.getPostalCode());
                        }
                    });

                    showCountries();
                }
            }
        });
    }

    @Override
    public void onActorError(Command command, Params params, Exception ex) {
    }
}
