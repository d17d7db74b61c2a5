/*
 * Gives SizeListView its layout and wires its taps. The constructor registers this view with its
 * own notifier, onFinishInflate inflates view_sizedetail once and notifies, and onViewChanged then
 * finds the root layout and the size list by id. A tap on the root layout asks the listener to
 * close, and a tap on a list item passes its position to onSizeClicked. Create the view in code
 * with build.
 */
package com.ralnomex.corporate.ui.commonviews;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralnomex.corporate.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SizeDetailView extends SizeListView
    implements HasViews, OnViewChangedListener
{
    private boolean inflated = false;
    private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

    public SizeDetailView(final Context context) {
        super(context);
        injectViews();
    }

    public static SizeListView build(final Context context) {
        final SizeDetailView view = new SizeDetailView(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        // Prevents a second inflation if onFinishInflate runs again.
        if (!inflated) {
            inflated = true;

            inflate(getContext(), R.layout.view_sizedetail, this);

            viewRegistry.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    // registers this view as listener while its own notifier is active
    private void injectViews() {
        // The previous notifier is restored afterwards, so only viewRegistry gets this listener.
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
        rootLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.rlMain);
        listView = (ListView) hasViews.internalFindViewById(R.id.listSize);
        if (rootLayout != null) {
            rootLayout.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    onCloseClicked();
                }
            });
        }
        // Position i indexes the same sorted list that SizeListView.bind gave the adapter, so it
        // maps straight to the Variant shown. bind must have run before any item is tapped.
        if (listView != null) {
            listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> adapterview, final View view, final int i, final long l) {
                    onSizeClicked(i);
                }
            });
        }
    }
}
