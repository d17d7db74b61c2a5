/*
 * Concrete HomeFragment that inflates the maintenance layout and wires its views. In onCreate it
 * reads the section and url arguments; in onViewCreated the parent first hides the action bar,
 * then the notifier calls onViewChanged, which finds the four views, attaches click handlers and
 * binds the content. onDestroyView drops every view reference so the retained instance does not
 * keep the old view tree.
 */
package com.ralnomex.corporate.ui.screens.home2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnomex.corporate.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MaintenanceFragment extends HomeFragment implements HasViews, OnViewChangedListener {
    private View rootView;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Its own notifier is installed only while registering and reading arguments, then the
        // previous one is put back, so this listener is not registered on another fragment's
        // notifier.
        final OnViewChangedNotifier previousInjector =
                OnViewChangedNotifier.replaceNotifier(injector);
        setUpInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    @SuppressWarnings({ "unchecked", "TryWithIdenticalCatches" })
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, which is why onViewChanged
        // checks the views before adding listeners.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // The parent does not override onCreateView, so the Fragment default yields null and this
        // layout is inflated.
        rootView =  super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.screen_maintenance, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        rlMain = null;
        btnOpen = null;
        textView = null;
        backgroundImageView = null;
    }

    private void setUpInjection(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged((HasViews) this);
    }

    public static HomeFragmentBuilder builder() {
        return new HomeFragmentBuilder();
    }

    @Override
    public void onViewChanged(final HasViews finder) {
        rlMain = (RelativeLayout) finder.internalFindViewById(R.id.rlMain);
        btnOpen = (Button) finder.internalFindViewById(R.id.btnOpen);
        textView = (TextView) finder.internalFindViewById(R.id.textView);
        backgroundImageView = (ImageView) finder.internalFindViewById(R.id.backgroundImageView);
        if (backgroundImageView != null) {
            // Image taps go to openButtonLink, which only acts when the slot has no button text.
            backgroundImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openButtonLink();
                }

            });
        }
        if (btnOpen != null) {
            btnOpen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openTextLink();
                }

            });
        }
        // Runs after all lookups, because bindContent writes to btnOpen and textView.
        refreshContent();
    }

    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("lottusseSection")) {
                sectionName = args_.getString("lottusseSection");
            }
            if (args_.containsKey("url")) {
                url = args_.getString("url");
            }
        }
    }
}
