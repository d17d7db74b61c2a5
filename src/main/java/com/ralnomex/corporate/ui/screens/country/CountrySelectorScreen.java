/*
 * Binds the country selector fragment to its layout and dependencies. setup assigns preferences,
 * the application context and the mediator during onCreate and registers this instance on its own
 * view-change notifier. After the view is created, onViewCreated fires that notifier, so
 * onViewChanged looks up every view, attaches click handlers and calls initialize. onDestroyView
 * clears the view fields, since the fragment instance is retained.
 */
package com.ralnomex.corporate.ui.screens.country;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.dispatch.InteractorsMediatorSingleton;
import com.ralnomex.corporate.main.AppContext_;
import com.ralnomex.corporate.util.MainPreferences;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CountrySelectorScreen extends CountrySelectorFragment implements HasViews,
        OnViewChangedListener {
    private View rootView;

    /**
     * Per-instance notifier; onCreate makes it current only while setup registers this fragment as
     * its listener.
     */
    private final OnViewChangedNotifier lifecycle = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored afterwards, so other components registering later are
        // not attached to this fragment.
        final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(lifecycle);
        setup(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before a view exists or after it is destroyed.
        return (rootView == null ? null : (T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment returns no view by default, so the screen_country layout is inflated
        // here.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            this.rootView = inflater.inflate(R.layout.screen_country, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets the old views be freed while the retained fragment lives
        // on.
        this.rootView = null;
        tvStore = null;
        tvLang = null;
        btnStore = null;
        btnLang = null;
        btnEnter = null;
        rlMain = null;
        topbarLeftButton = null;
        topbarRightButton = null;
    }

    private void setup(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the parent's fields are ready before any of its callbacks
        // use them.
        this.prefs = new MainPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app = AppContext_.getInstance();
        this.mediator = InteractorsMediatorSingleton.getInstance(getActivity());
        afterInjection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent has set up the top bar, then triggers onViewChanged.
        lifecycle.notifyViewChanged(this);
    }

    public static CountrySelectorBuilder builder() {
        return new CountrySelectorBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.tvStore = (TextView) hasViews.internalFindViewById(R.id.tvStore);
        this.tvLang = (TextView) hasViews.internalFindViewById(R.id.tvLang);
        this.btnStore = (TextView) hasViews.internalFindViewById(R.id.btnStore);
        this.btnLang = (TextView) hasViews.internalFindViewById(R.id.btnLang);
        this.btnEnter = (Button) hasViews.internalFindViewById(R.id.btnEnter);
        this.rlMain = (RelativeLayout) hasViews.internalFindViewById(R.id.rlMain);
        this.topbarLeftButton = (ImageButton) hasViews.internalFindViewById(R.id.topbarLeftButton);
        this.topbarRightButton = (ImageButton) hasViews.internalFindViewById(R.id.topbarRightButton);

        // Each handler is attached only if its view exists in the layout.
        if (btnStore != null) {
            btnStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnStoreClicked();
                }
            });
        }

        if (btnLang != null) {
            btnLang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnLangClicked();
                }
            });
        }

        if (btnEnter != null) {
            btnEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnEnterClicked();
                }
            });
        }

        // Comes last because initialize uses the views bound above.
        initialize();
    }
}
