/*
 * A concrete ShopMapFragment that supplies the preferences, the shop argument and the
 * screen_shoproute layout. Once the view exists, it starts setupViews through the
 * AndroidAnnotations view-change notifier. init registers this fragment with the notifier during
 * onCreate, and onViewCreated notifies it, which reaches onViewChanged.
 */
package com.ralnomex.corporate.ui.screens.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.location.model.Venue;
import com.ralnomex.corporate.util.MainPreferences;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopRouteScreen extends ShopMapFragment implements HasViews, OnViewChangedListener {

    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in so that the registration in init lands on it, and
        // the previous notifier is restored afterwards. init runs before super.onCreate, so
        // session and shop are set first.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's default onCreateView returns null, and then screen_shoproute is inflated.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.screen_shoproute, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
    }

    private void init(Bundle savedInstanceState) {
        session = new MainPreferences(getActivity());
        injectFragmentArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static ShopRouteScreenBuilder builder() {
        return new ShopRouteScreenBuilder();
    }

    private void injectFragmentArguments() {
        Bundle b = this.getArguments();
        // Without a "shop" argument, shop keeps its current value, which is null on a new
        // instance.
        if (b != null && b.containsKey("shop")) {
            this.shop = (Venue) b.getSerializable("shop");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        setupViews();
    }
}
