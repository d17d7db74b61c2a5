/*
 * Binds CountryListFragment to its layout and arguments through the AndroidAnnotations
 * view-notifier API. onCreate swaps in this fragment's own notifier while initialize reads
 * preferences, the mode argument and the mediator, so the listener registration is made on that
 * notifier. onCreateView inflates screen_country_list when the parent class returns no view.
 * onViewCreated then fires onViewChanged, which looks up the views, sends row taps to selectItem
 * and calls setupScreen. onDestroyView clears the view references.
 */
package com.ralnomex.corporate.ui.screens.country;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.dispatch.InteractorsMediatorSingleton;
import com.ralnomex.corporate.util.MainPreferences;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CountryListInjectedFragment
    extends CountryListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this fragment's view-changed listeners and is notified in each onViewCreated.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static CountryListBuilder builder()
    {
        return new CountryListBuilder();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The previous notifier is put back afterwards, so registrations made during initialize go
        // only to injector.
        OnViewChangedNotifier lifecyclecontroller = OnViewChangedNotifier.replaceNotifier(injector);
        // Runs before super.onCreate, so settings, mode and mediator are set before the base
        // onCreate runs.
        initialize(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(lifecyclecontroller);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        // Returns null before onCreateView or after onDestroyView, and then every lookup in
        // onViewChanged gives null.
        return rootView != null ? (T) rootView.findViewById(i) : null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // Fragment's default onCreateView returns null, so the layout is normally inflated here
        // without attaching it; the framework attaches the returned view.
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        if (rootView == null)
            rootView = layoutinflater.inflate(R.layout.screen_country_list, viewgroup, false);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // super runs first so the base class can remove its listener through mediator; the view
        // fields are then cleared so the kept instance drops the old views.
        super.onDestroyView();
        rootView = null;
        rlMain = null;
        tvTitle = null;
        listView = null;
        topbarLeftButton = null;
        topbarRightButton = null;
    }

    private void initialize(Bundle bundle)
    {
        settings = new MainPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readFragmentArguments();

        mediator = InteractorsMediatorSingleton.getInstance(getActivity());

    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Runs after the base class installs the top bar, so binding the views and setupScreen
        // come last.
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        rlMain = (RelativeLayout) hasViews.internalFindViewById(R.id.rlMain);
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        listView = (ListView) hasViews.internalFindViewById(R.id.listView);
        topbarLeftButton = (ImageButton) hasViews.internalFindViewById(R.id.topbarLeftButton);
        topbarRightButton = (ImageButton) hasViews.internalFindViewById(R.id.topbarRightButton);
        // Row clicks pass the adapter position straight to selectItem.
        if(listView != null)
        {
            listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterview, View view1, int i, long l)
                {
                    selectItem(i);
                }
            }
        );
        }
        // setupScreen needs tvTitle and rlMain, so it runs only after the lookups.
        setupScreen();
    }

    private void readFragmentArguments()
    {
        Bundle args = getArguments();
        // Without this argument countryListMode stays false and the screen shows languages.
        if ((args != null) && args.containsKey("isCountryList"))
            countryListMode = args.getBoolean("isCountryList");
    }

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    private View rootView;
}
