/*
 * Extends SendReturnFragment with dependency and layout wiring built on AndroidAnnotations
 * notifiers. onCreate installs its own notifier, injects presenter, registers this fragment as a
 * listener and then restores the previous notifier. onCreateView inflates screen_send_return
 * unless the superclass returns a view. onViewCreated fires the notifier, and onViewChanged
 * responds by calling refreshContent.
 */
package com.ralnomex.corporate.ui.screens.sendreturn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.util.MainPreferences;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SendReturnInjectedFragment
        extends SendReturnFragment
        implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The swap makes registerOnViewChangedListener inside injectDependencies attach this
        // fragment to injector rather than to another notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        // Injection comes before super.onCreate, so presenter is set before any later lifecycle
        // step reads it.
        injectDependencies(savedInstanceState);

        super.onCreate(savedInstanceState);

        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private View contentView;

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // Returns null whenever there is no content view, which is before onCreateView and after
        // onDestroyView.
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null)
            contentView = inflater.inflate(R.layout.screen_send_return, container, false);
        return contentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing the reference stops this retained fragment from holding the destroyed view
        // hierarchy.
        contentView = null;
    }

    private void injectDependencies(Bundle savedInstanceState)
    {
        // The preferences are built from the activity this fragment is attached to when onCreate
        // runs.
        presenter = new MainPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        initialize();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // super runs first, so the top bar is installed before the notifier triggers
        // refreshContent.
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        refreshContent();
    }

    public static SendReturnFragmentBuilder builder()
    {
        return new SendReturnFragmentBuilder();
    }
}
