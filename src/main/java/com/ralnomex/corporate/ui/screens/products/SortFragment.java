/*
 * Sort options screen: it shows a list of sort key strings with clear and OK buttons and installs
 * a top bar with back and shopping bag actions. SortItemFragment fills its view fields, settings
 * and sortKeys, then calls setup once the views are bound. setup registers with ContentStore for
 * refresh callbacks and locks the sliding menu; onDestroyView undoes both. onRefresh re-reads the
 * button texts from translations.
 */
package com.ralnomex.corporate.ui.screens.products;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.ui.screens.selection.StringListAdapter;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.ContentStore;
import com.ralnomex.corporate.util.store.RefreshListener;

import java.util.ArrayList;

public class SortFragment extends Fragment implements RefreshListener, TopBarListener {
    Button              clearButton;
    Button              okButton;
    ListView            sortList;
    MainPreferences     settings;

    ArrayList<String>   sortKeys;

    public SortFragment() {
        // Keeps this instance across activity recreation, so fields such as sortKeys and settings
        // survive a configuration change.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // settings must already be set here; SortItemFragment assigns it in onCreate, before this
        // runs.
        TopBarView.installOnActionBar((MainActivity) getActivity(), TopBarStyle.TITLE_BACK, this, AppUtils.isTypeAllowed(settings.getCountryType().get(), settings.getCountryId().get()));

        TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
        TopBarView.setTitle(AppUtils.getTranslation("sort", "title").toUpperCase());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with lockSliding in styleButtons and addRefreshListener in setup, so neither
        // outlives the view.
        ScreenNavigator.unlockSliding();
        ContentStore.removeRefreshListener(this);
    }

    /**
     * Needs clearButton, okButton and sortList to be bound; SortItemFragment calls it right after
     * looking them up.
     */
    void setup() {
        ContentStore.addRefreshListener(this);
        styleButtons();
        populateList();
        // Sets the button texts once now. ContentStore calls onRefresh again later.
        onRefresh();
    }

    private void populateList() {
        // The list shows sortKeys, taken from the "sorts" argument.
        StringListAdapter adapter = new StringListAdapter(getActivity(), R.layout.cell_child_sort, sortKeys);
        sortList.setAdapter(adapter);
    }

    private void styleButtons() {
        ScreenNavigator.lockSliding();
        Typography.applyStyle(clearButton, 11);
        Typography.applyStyle(okButton, 5);
    }

    @Override
    public void onRefresh() {
        clearButton.setText(AppUtils.getTranslation("sort", "delete"));
        okButton.setText(AppUtils.getTranslation("sort", "ok"));
    }

    @Override
    public void onLeftClicked(TopBarView topBarView) {
        ((MainActivity)getActivity()).getSlidingMenu().showContent();
        ScreenNavigator.goBack(getActivity());
    }

    @Override
    public void onRightClicked(final TopBarView topBarView) {

    }

    @Override
    public void onTitleClicked(TopBarView topBarView) {

    }

    @Override
    public void onShopClicked(TopBarView topBarView) {
        ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG);
    }
}
