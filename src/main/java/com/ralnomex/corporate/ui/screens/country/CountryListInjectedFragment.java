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

/**
 * Binds arguments, settings, mediator and views onto the base fragment. setupScreen runs once the
 * views are found.
 */
public final class CountryListInjectedFragment
    extends CountryListFragment
    implements org.a.a.c.a_2, org.a.a.c.b_2
{

    private final org.a.a.c.c injector = new org.a.a.c.c();

    public static CountryListBuilder builder()
    {
        return new CountryListBuilder();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        org.a.a.c.c lifecyclecontroller = org.a.a.c.c.a(injector);
        // initialize runs before super.onCreate, so settings, countryListMode and mediator are set
        // before any base lifecycle code.
        initialize(bundle);
        super.onCreate(bundle);
        org.a.a.c.c.a(lifecyclecontroller);
    }

    @Override
    public <T extends View> T e(int i)
    {
        // Returns null before the view exists and after onDestroyView.
        return rootView != null ? (T) rootView.findViewById(i) : null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        // The base Fragment returns no view by default, so the screen layout is inflated here.
        if (rootView == null)
            rootView = layoutinflater.inflate(R.layout.screen_country_list, viewgroup, false);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The instance is retained, so these references are dropped to avoid holding the destroyed
        // view hierarchy.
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
        org.a.a.c.c.a((org.a.a.c.b_2) this);
        readFragmentArguments();

        mediator = InteractorsMediatorSingleton.getInstance(getActivity());

    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Runs view lookup and setupScreen on every view creation.
        injector.a((org.a.a.c.a_2) this);
    }

    @Override
    public void a(org.a.a.c.a_2 hasViews)
    {
        rlMain = (RelativeLayout) hasViews.e(R.id.rlMain);
        tvTitle = (TextView) hasViews.e(R.id.tvTitle);
        listView = (ListView) hasViews.e(R.id.listView);
        topbarLeftButton = (ImageButton) hasViews.e(R.id.topbarLeftButton);
        topbarRightButton = (ImageButton) hasViews.e(R.id.topbarRightButton);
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
        setupScreen();
    }

    private void readFragmentArguments()
    {
        Bundle args = getArguments();
        // A missing argument leaves countryListMode false, which selects language mode.
        if ((args != null) && args.containsKey("isCountryList"))
            countryListMode = args.getBoolean("isCountryList");
    }

    private View rootView;
}
