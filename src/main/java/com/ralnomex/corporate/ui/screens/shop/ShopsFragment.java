/*
 * The shop-list screen built on ShopLocatorFragment, which wires its services and views through
 * the AndroidAnnotations view-change notifier. onCreate installs this fragment's own notifier
 * while init runs, so init registers the fragment on fragmentHelper. init also sets session,
 * navigation and eventBus and calls setupView2 before any view exists. Once onCreateView has
 * supplied rootView, onViewCreated fires onViewChanged, which looks up the list, the map container
 * and the main layout, attaches the row click handler and calls setupView. onDestroyView drops
 * every view reference.
 */
package com.ralnomex.corporate.ui.screens.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.dispatch.InteractorsMediatorSingleton;
import com.ralnomex.corporate.location.model.Venue;
import com.ralnomex.corporate.main.AppContext_;
import com.ralnomex.corporate.util.MainPreferences;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopsFragment extends ShopLocatorFragment
    implements
    HasViews,
    OnViewChangedListener
{

    /**
     * Notifier owned by this fragment; only listeners registered while it is installed in onCreate
     * receive its notifyViewChanged calls.
     */
    private final OnViewChangedNotifier fragmentHelper = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(final Bundle bundle) {
        // replaceNotifier returns the notifier it displaces, which is put back after
        // super.onCreate so later registrations elsewhere do not land on fragmentHelper.
        final OnViewChangedNotifier h = OnViewChangedNotifier.replaceNotifier(fragmentHelper);
        init(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(h);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Yields null before onCreateView sets rootView and after onDestroyView clears it, so
        // lookups outside the view's lifetime return null instead of throwing.
        return rootView == null ? null : (T)rootView.findViewById(id);
    }

    @Override
    public View onCreateView(
        final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState
    ) {
        // Keeps the superclass view if it gives one, otherwise inflates screen_shops without
        // attaching it, because the fragment manager adds the returned view to the container
        // itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.screen_shops, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references lets the destroyed view hierarchy be collected while the
        // fragment object lives on; onViewChanged sets them again for the next view.
        rootView = null;
        listView = null;
        mapContainer = null;
        container = null;
    }

    private void init(final Bundle savedInstanceState){
        session = new MainPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        navigation= AppContext_.getInstance();
        eventBus = InteractorsMediatorSingleton.getInstance(getActivity());

       // Runs during onCreate, before any view exists, so it must not rely on listView,
       // mapContainer or container.
       setupView2();
    }



    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, which was registered on fragmentHelper during
        // init.
        fragmentHelper.notifyViewChanged(this);
    }

    public static ShopsFragmentBuilder builder() {
        return new ShopsFragmentBuilder();
    }

    @Override
    public void onViewChanged(final HasViews finder) {
        listView = ( ListView ) finder.internalFindViewById( R.id.listView );
        mapContainer = ( LinearLayout ) finder.internalFindViewById( R.id.llContentMap );
        container = (RelativeLayout)finder.internalFindViewById(R.id.rlMain);

        // If the layout has no listView, no click handler is set, but setupView still runs.
        if(listView!=null){
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View v,
                                        int position, long id) {

                    // Relies on the list's adapter returning a Venue from getItem, as ShopAdapter
                    // does.
                    openShop((Venue)parent.getAdapter().getItem(position));
                }
            });
        }

        setupView();

    }

}
