/*
 * Concrete form of SlideMenuFragment that supplies its dependencies and views. onCreate fills
 * session, appContext and eventBus, and onCreateView inflates the layout. onViewCreated tells
 * eventHelper the views exist, which calls onViewChanged to find both ListViews, attach click
 * handlers and then run init. onDestroyView drops every view reference, so the retained instance
 * holds none.
 */
package com.ralnomex.corporate.ui.screens.slidemenu2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.dispatch.InteractorsMediatorSingleton;
import com.ralnomex.corporate.main.AppContext_;
import com.ralnomex.corporate.ui.screens.menu.model.MenuItem2;
import com.ralnomex.corporate.util.MainPreferences;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SlideMenuScreen
        extends SlideMenuFragment
        implements HasViews,
        OnViewChangedListener {

    /**
     * Per-instance notifier; listeners registered while it is the current notifier are called back
     * when notifyViewChanged runs.
     */
    private final OnViewChangedNotifier eventHelper = new OnViewChangedNotifier();

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are set before super.onCreate runs; the value returned by replaceNotifier here is passed
        // back afterwards.
        OnViewChangedNotifier previousDelegate = OnViewChangedNotifier.replaceNotifier(eventHelper);
        // Runs while eventHelper is the current notifier, so the registration in initComponents
        // attaches this to eventHelper. Restoring the previous notifier afterwards leaves the
        // shared one unchanged.
        initComponents(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousDelegate);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups at those times find
        // nothing.
        return (T) (rootView == null ? null : rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // SlideMenuFragment does not override onCreateView, so the base Fragment returns null and
        // the layout is inflated here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.screen_slidesecondarymenu, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The instance is retained across configuration changes, so keeping these would hold views
        // of a destroyed layout.
        rootView = null;

        topListView = null;
        bottomListView = null;
    }
    private void initComponents(Bundle savedInstanceState) {
        // getActivity() is already set during onCreate, which is when this runs.
        session = new MainPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        appContext = AppContext_.getInstance();
        eventBus = InteractorsMediatorSingleton.getInstance(getActivity());
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eventHelper.notifyViewChanged((HasViews) this);
    }

    public static SlideMenuBuilder builder() {
        return new SlideMenuBuilder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        topListView = (ListView) finder.internalFindViewById(R.id.listView);
        bottomListView = (ListView) finder.internalFindViewById(R.id.listViewBottom);

        if (topListView!=null) {
            topListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                public void onItemClick(android.widget.AdapterView adapterview, View view, int i, long l) {
                   // Maps the tapped position back to its MenuItem2 through the adapter that
                   // buildMenus set.
                   onTopMenuItemClick((MenuItem2) adapterview.getAdapter().getItem(i));
                }
            });

        }

        if (bottomListView!=null) {
            bottomListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                public void onItemClick(android.widget.AdapterView adapterview, View view, int i, long l) {
                    onBottomMenuItemClick((MenuItem2) adapterview.getAdapter().getItem(i));
                }
            });

        }

        // Runs after both lists are found, because init builds the menus into them. It repeats for
        // every new view, matching the unregistering in onDestroyView.
        init();
    }
}
