/*
 * Gives NoConnectionView its layout. The constructor registers this view with its own notifier.
 * onFinishInflate inflates view_noconnectivity once and notifies, so onViewChanged finds the title
 * and subtitle TextViews and fills them at once through refresh. Create the view in code with
 * build, which runs onFinishInflate.
 */
package com.ralnomex.corporate.ui.commonviews;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralnomex.corporate.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoConnectivityView extends NoConnectionView
    implements HasViews, OnViewChangedListener
{
    private boolean inflated = false;
    private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

    public NoConnectivityView(final Context context) {
        super(context);
        injectViews();
    }

    public static NoConnectionView build(final Context context) {
        final NoConnectivityView view = new NoConnectivityView(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate from inflating a second copy of the layout.
        if (!inflated) {
            inflated = true;

            inflate(getContext(), R.layout.view_noconnectivity, this);

            viewRegistry.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    // registers this view as listener while its own notifier is active
    private void injectViews() {
        // Restoring the previous notifier keeps this registration local to this view's own
        // registry.
        final OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(viewRegistry);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousValue);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        titleText = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        messageText = (TextView) hasViews.internalFindViewById(R.id.tvsubTitle);
        // The text is filled here because this is the first point at which both fields are set.
        refresh();
    }
}
