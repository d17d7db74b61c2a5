/*
 * Concrete newsletter fragment that inflates the screen_newsletter layout, binds the base class's
 * view fields and click handlers, and tears them down again. onCreate creates the preferences
 * object and registers this fragment as a view-change listener. onViewCreated later notifies it,
 * and onViewChanged then looks up each view, wires conditionsLink, the gender toggles and the send
 * button to their base-class actions, and calls setup. onDestroyView lets the base class
 * unregister first and then nulls every view reference.
 */
package com.ralnomex.corporate.ui.screens.newsletter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.util.MainPreferences;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsletterScreen
    extends NewsletterFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier delegate = new OnViewChangedNotifier();

    public NewsletterScreen()
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // The delegate is the current notifier only around initServices, so the listener
        // registration made there lands on this fragment's delegate. The previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(delegate);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    public <T extends View> T internalFindViewById(int id)
    {
        // Returns null while no root view exists, that is, before onCreateView and after
        // onDestroyView.
        return rootView != null ? (T) rootView.findViewById(id) : null;
    }

    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A view returned by the base class is used if there is one. Otherwise the layout is
        // inflated without attaching it, since the fragment manager adds it to container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(rootView == null)
            rootView = inflater.inflate(R.layout.screen_newsletter, container, false);
        return rootView;
    }

    public void onDestroyView()
    {
        // The base class runs first so it can clear attached, unlock sliding and remove the
        // refresh listener before the views are nulled.
        super.onDestroyView();
        rootView = null;
        descriptionView = null;
        mainLayout = null;
        emailInput = null;
        postalCodeInput = null;
        conditionsLink = null;
        conditionCheckBox = null;
        womanToggle = null;
        manToggle = null;
        sendButton = null;
        leftButton = null;
        titleView = null;
    }

    private void initServices(Bundle savedInstanceState)
    {
        // Created in onCreate so that newsletterService is ready when the base onViewCreated reads
        // the country settings for the top bar.
        newsletterService = new MainPreferences( getActivity() );
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        resetState();
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated, so the top bar is installed before onViewChanged
        // binds the views and calls setup.
        delegate.notifyViewChanged((HasViews) this);
    }

    public static NewsletterFragmentBuilder builder()
    {
        return new NewsletterFragmentBuilder();
    }

    public void onViewChanged(HasViews finder)
    {
        descriptionView = (TextView)finder.internalFindViewById(R.id.tvDescription);
        mainLayout = (RelativeLayout)finder.internalFindViewById(R.id.rlMain);
        emailInput = (TextView)finder.internalFindViewById(R.id.etEmail);
        postalCodeInput = (TextView)finder.internalFindViewById(R.id.etCP);
        conditionsLink = (TextView)finder.internalFindViewById(R.id.btnShowCondition);
        conditionCheckBox = (ToggleButton)finder.internalFindViewById(R.id.btnCondition);
        womanToggle = (ToggleButton)finder.internalFindViewById(R.id.btnWoman);
        manToggle = (ToggleButton)finder.internalFindViewById(R.id.btnMan);
        sendButton = (Button)finder.internalFindViewById(R.id.btnSend);
        leftButton = (ImageButton)finder.internalFindViewById(R.id.topbarLeftButton);
        titleView = (TextView)finder.internalFindViewById(R.id.topbarTitle);
        // Each listener is attached only when its view exists in the layout; a view that is
        // missing simply gets no action.
        if(conditionsLink != null)
            conditionsLink.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    openConditions();
                }

            });
        if(womanToggle != null)
            womanToggle.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    selectWoman();
                }

            });
        if(manToggle != null)
            manToggle.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    selectMan();
                }

            });
        if(sendButton != null)
            sendButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    submit();
                }

            });
        // Called last, after every field is bound, because showLoader, styleViews and onRefresh
        // use these views.
        setup();
    }

}
