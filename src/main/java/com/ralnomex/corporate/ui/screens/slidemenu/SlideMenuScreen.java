/*
 * The concrete slide-menu fragment that supplies SlideMenuFragment's dependencies and views.
 * onCreate installs this fragment's own notifier while inject runs, so inject registers the
 * fragment on helper and assigns userSession, appContext and eventBus. onCreateView inflates
 * screen_slidemenu when the superclass provides no view. onViewCreated then triggers
 * onViewChanged, which looks up menuList and the loader views and only afterwards calls init,
 * which depends on them. onDestroyView lets the superclass unregister first, then drops the view
 * references.
 */
package com.ralnomex.corporate.ui.screens.slidemenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.dispatch.InteractorsMediatorSingleton;
import com.ralnomex.corporate.main.AppContext_;
import com.ralnomex.corporate.ui.widgets.SlideMenuAnimatedExpandableListView;
import com.ralnomex.corporate.util.MainPreferences;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SlideMenuScreen
        extends
        SlideMenuFragment
        implements
        HasViews,
        OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(final Bundle bundle) {
        // replaceNotifier returns the displaced notifier, which is restored after super.onCreate
        // so only inject's registration targets helper.
        final OnViewChangedNotifier h = OnViewChangedNotifier.replaceNotifier(helper);
        inject(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(h);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Returns null outside the span between onCreateView and onDestroyView.
        return rootView == null ? null : (T)rootView.findViewById(id);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    ) {
        // Fragment's own onCreateView returns null, so the layout is inflated here, unattached,
        // for the fragment manager to add.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.screen_slidemenu, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The superclass runs first, while eventBus is still set, to unregister the listeners; the
        // view fields are cleared afterwards and reassigned for the next view.
        super.onDestroyView();
        rootView = null;
        menuList = null;
        loaderContainer = null;
        loaderImage = null;
    }

    private void inject(final Bundle savedInstanceState){
        userSession = new MainPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appContext= AppContext_.getInstance();
        eventBus = InteractorsMediatorSingleton.getInstance(getActivity());
    }


    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dispatches to onViewChanged on this fragment, which inject registered on helper.
        helper.notifyViewChanged(this);
    }

    public static SlideMenuScreenBuilder builder() {
        return new SlideMenuScreenBuilder();
    }

    @Override
    public void onViewChanged(final HasViews finder) {
        menuList = ( SlideMenuAnimatedExpandableListView) finder.internalFindViewById( R.id.expListView );
        loaderContainer = (RelativeLayout)finder.internalFindViewById(R.id.reLoader);
        loaderImage= (ImageView) finder.internalFindViewById(R.id.loader);
        // init runs last because it needs menuList, loaderContainer and loaderImage to be set.
        init();

    }

}
