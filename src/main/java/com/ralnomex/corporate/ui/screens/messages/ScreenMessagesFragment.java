/*
 * Concrete MessagesFragment that supplies preferences, inflates the message layout and injects its
 * views. onCreate creates the preferences and registers for view callbacks before the parent's
 * onCreate; onViewCreated lets the parent track the screen and set up the phone top bar, then
 * fires onViewChanged, which finds the views, wires list item taps to onMessageClicked and calls
 * initViews. onDestroyView clears the injected view references.
 */
package com.ralnomex.corporate.ui.screens.messages;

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
import com.ralnomex.corporate.util.MainPreferences;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScreenMessagesFragment extends MessagesFragment implements HasViews, OnViewChangedListener {
    private View rootView;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to this fragment's own notifier, swapped in only for setUpInjection
        // and restored afterwards.
        final OnViewChangedNotifier previousInjector =
                OnViewChangedNotifier.replaceNotifier(injector);
        setUpInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    @SuppressWarnings({ "unchecked", "TryWithIdenticalCatches" })
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the lifetime of the root view.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // MessagesFragment does not override onCreateView, so the Fragment default yields null and
        // the message layout is inflated.
        rootView =  super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.screen_message, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        listNotification = null;
        tvNoContent = null;
        rlMain = null;
        topbarLeftButton = null;
        topbarTitle = null;
        topbarRightButton = null;
    }

    private void setUpInjection(final Bundle savedInstanceState) {
        // Created here because the parent's onViewCreated reads country values from it, and the
        // activity is already attached by onCreate.
        dataProvider = new MainPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        onRefresh2();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After super, so the parent's onViewCreated runs before views are injected and initViews
        // starts.
        injector.notifyViewChanged((HasViews) this);
    }

    public static MessagesFragmentBuilder builder() {
        return new MessagesFragmentBuilder();
    }

    @Override
    public void onViewChanged(final HasViews finder) {
        listNotification = (ListView) finder.internalFindViewById(R.id.listNotification);
        tvNoContent = (TextView) finder.internalFindViewById(R.id.tvNoContent);
        rlMain = (RelativeLayout) finder.internalFindViewById(R.id.rlMain);
        topbarLeftButton = (ImageButton) finder.internalFindViewById(R.id.topbarLeftButton);
        topbarTitle = (TextView) finder.internalFindViewById(R.id.topbarTitle);
        topbarRightButton = (ImageButton) finder.internalFindViewById(R.id.topbarRightButton);
        if (listNotification != null) {
            listNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onMessageClicked(position);
                }

            });
        }
        // Runs after every lookup since configureTopBar, configureList and onRefresh write to
        // these views.
        initViews();
    }
}
