/*
 * Subclass that supplies HomeFragment's dependencies and views. onCreate injects the preferences,
 * application and actor mediator while this instance's notifier is active. onCreateView inflates
 * screen_home. onViewCreated fires the notifier, which calls onViewChanged to bind three views and
 * run setup(). onDestroyView drops the view references so the retained instance keeps no old
 * hierarchy.
 */
package com.ralnomex.corporate.ui.screens.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.dispatch.InteractorsMediatorSingleton;
import com.ralnomex.corporate.main.AppContext_;
import com.ralnomex.corporate.ui.widgets.AnimatedExpandableListView;
import com.ralnomex.corporate.util.MainPreferences;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragmentInjected extends HomeFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier so the registration in injectDependencies attaches to
        // it, then restores the previous notifier after super.onCreate.
        OnViewChangedNotifier oldDelegate = OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldDelegate);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it is destroyed.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // HomeFragment keeps Fragment's default onCreateView, which returns null, so screen_home
        // is inflated here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.screen_home, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After these are cleared, onStart's null check on listView and bindAdapter's guard see no
        // view.
        rootView = null;
        listView = null;
        footerButton = null;
        shadowView = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        configStore = new MainPreferences(getActivity());

        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);

        host = AppContext_.getInstance();
        dataManager = InteractorsMediatorSingleton.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so HomeFragment's top bar setup is done before setup() starts.
        injector.notifyViewChanged((HasViews) this);
    }

    public static HomeFragmentBuilder builder() {
        return new HomeFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The views must be bound before setup(), which dereferences listView.
        this.listView = ((AnimatedExpandableListView) hasViews.internalFindViewById(R.id.expListView));
        this.footerButton = ((Button) hasViews.internalFindViewById(R.id.btnFooter));
        this.shadowView = hasViews.internalFindViewById(R.id.viewShadow);
        setup();
    }
}
