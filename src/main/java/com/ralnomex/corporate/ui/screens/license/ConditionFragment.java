/*
 * Concrete license screen that inflates the condition layout and binds its three views into the
 * fields LicenseFragment uses. onCreate registers the fragment as a listener on its own notifier,
 * onViewCreated fires that notifier once the view exists, and onViewChanged then looks the views
 * up inside contentView and hands over to onSetupDone. onDestroyView clears every view reference
 * again.
 */
package com.ralnomex.corporate.ui.screens.license;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.util.MainPreferences;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConditionFragment
        extends LicenseFragment implements HasViews, OnViewChangedListener {

    private View contentView;

    private final OnViewChangedNotifier viewsNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registers for the view binding callback while this fragment's notifier is active
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewsNotifier);
        // init must run while viewsNotifier is current so its listener registration lands on this
        // fragment's notifier, and the previous notifier is restored afterwards; init also sets
        // presenter before LicenseFragment reads it in onViewCreated.
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when contentView is cleared.
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the condition layout when the superclass supplies no view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.screen_condition, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // LicenseFragment retains its instance, so the fragment outlives its view; clearing these
        // lets the destroyed views go.
        contentView = null;
        contentText = null;
        backButton = null;
        titleText = null;
    }

    private void init(Bundle savedInstanceState) {
        presenter = new MainPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        onInjected();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the action bar setup in LicenseFragment happens before onViewChanged
        // binds the views and calls onSetupDone.
        viewsNotifier.notifyViewChanged((HasViews) this);
    }

    public static ConditionFragmentBuilder builder() {
        return new ConditionFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews views) {
        contentText = (TextView) views.internalFindViewById(R.id.tvContent);
        backButton = (ImageButton) views.internalFindViewById(R.id.topbarLeftButton);
        titleText = (TextView) views.internalFindViewById(R.id.topbarTitle);
        onSetupDone();
    }

}
