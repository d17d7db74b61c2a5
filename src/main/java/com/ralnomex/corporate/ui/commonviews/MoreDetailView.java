/*
 * Supplies ItemActionView's layout and wires its taps. Construction registers this view with its
 * own notifier. onFinishInflate inflates view_moredetail once and triggers onViewChanged, which
 * finds the root layout, add button, SKU text and expandable list by id and attaches click
 * listeners. Code should create the view with build, because build runs onFinishInflate, and
 * ItemActionView.bind needs the fields assigned here.
 */
package com.ralnomex.corporate.ui.commonviews;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.ui.widgets.AnimatedExpandableListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MoreDetailView extends ItemActionView
    implements HasViews, OnViewChangedListener
{
    private boolean inflated = false;
    private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

    public MoreDetailView(final Context context) {
        super(context);
        injectViews();
    }

    public static ItemActionView build(final Context context) {
        final MoreDetailView view = new MoreDetailView(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating the layout a second time.
        if (!inflated) {
            inflated = true;

            inflate(getContext(), R.layout.view_moredetail, this);

            // Calls onViewChanged on this view, which the constructor registered as a listener.
            viewRegistry.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    // registers this view as listener while its own notifier is active
    private void injectViews() {
        // Restoring the previous notifier keeps this registration out of any enclosing view's
        // notifier.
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
        // A lookup can return null when the id is absent, so listeners are attached only to views
        // that were found. Taps go from the root layout to onAddClicked, from the SKU text to
        // onInflated and from the add button to toggleWishlist.
        rootLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.rlMain);
        addButton = (TextView) hasViews.internalFindViewById(R.id.btnAdd);
        skuText = (TextView) hasViews.internalFindViewById(R.id.txtSku);
        expandableList = (AnimatedExpandableListView) hasViews.internalFindViewById(R.id.listView);
        if (rootLayout != null) {
            rootLayout.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    onAddClicked();
                }
            });
        }
        if (skuText != null) {
            skuText.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    onInflated();
                }
            });
        }
        if (addButton != null) {
            addButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    toggleWishlist();
                }
            });
        }
    }
}
