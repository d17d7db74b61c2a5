/*
 * Gives LoadingView its layout and its two child views. The constructor registers this view with
 * its own notifier. onFinishInflate runs from the framework after XML inflation, or from build for
 * views made in code. It inflates view_loader into this view once and notifies, which makes
 * onViewChanged look up loaderLayout and loader. Those fields stay null until then, so showLoader
 * and hideLoader must come after build or inflation.
 */
package com.ralnomex.corporate.ui.commonviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnomex.corporate.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoaderView_ extends LoadingView
    implements HasViews, OnViewChangedListener
{
    private boolean inflated = false;
    private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

    public LoaderView_(final Context context) {
        super(context);
        injectViews();
    }

    public LoaderView_(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        injectViews();
    }

    public static LoadingView build(final Context context) {
        final LoaderView_ view = new LoaderView_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated a second time if onFinishInflate runs more
        // than once.
        if (!inflated) {
            inflated = true;

            inflate(getContext(), R.layout.view_loader, this);

            viewRegistry.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    // registers this view as listener while its own notifier is active
    private void injectViews() {
        // The notifier that was active before is put back afterwards, so only this registration
        // lands in viewRegistry and any enclosing view's notifier is left unchanged.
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
        loaderLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.loaderLayout);
        loader = (ImageView) hasViews.internalFindViewById(R.id.loader);
    }
}
