/*
 * Wires ItemDetailFragment to its layout and arguments. onCreate builds the preferences, registers
 * for view notification and reads the "item" argument. onCreateView inflates view_item_detail when
 * the superclass returns no view. onViewCreated then notifies the registered listener, whose
 * onViewChanged binds the three views and calls reload(), so views are bound before the image load
 * starts.
 */
package com.ralnomex.corporate.ui.screens.itemdetail.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draderen.library.view.imagezoom.TouchableImageView;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.ui.commonviews.Imageload;
import com.ralnomex.corporate.util.MainPreferences;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemDetailFragmentInjected extends ItemDetailFragment implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier while initialize runs makes the static
        // registerOnViewChangedListener call attach to injector. The previous notifier is restored
        // afterwards, so other instances keep theirs.
        OnViewChangedNotifier cache = OnViewChangedNotifier.replaceNotifier(injector);
        initialize(savedInstanceState);

        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(cache);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before a view exists and after onDestroyView.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.view_item_detail, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing rootView makes later internalFindViewById() lookups return null instead of views from a destroyed
        // hierarchy.
        rootView = null;
        this.imgDetail = null;
        this.imageload = null;
        this.tvNoImage = null;
    }

    private void initialize(Bundle savedInstanceState) {
        this.session = new MainPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        readItemArgument();
        emptyHook();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on the listener registered during onCreate.
        injector.notifyViewChanged((HasViews) this);
    }

    /**
     * @return a builder used to create the arguments bundle of a new instance of ItemDetailFragment
     */
    public static ItemDetailFragmentBuilder builder() {
        // The builder's build() creates an ItemDetailFragmentInjected carrying the "item" argument
        // that readItemArgument later reads.
        return new ItemDetailFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.imgDetail = (TouchableImageView) finder.internalFindViewById(R.id.imgDetail);
        this.imageload = (Imageload) finder.internalFindViewById(R.id.imageload);
        this.tvNoImage = (TextView) finder.internalFindViewById(R.id.tvNoImage);

        // Runs only after all three views are assigned, because loadItemImage uses imgDetail,
        // tvNoImage and imageload.
        reload();
    }

    /**
     * Reads the "item" argument, if present, into the item field.
     */
    private void readItemArgument() {

        final Bundle args = getArguments();

        // Without arguments or without the key, item keeps its current value.
        if (args != null) {

            if (args.containsKey("item")) {
                final Object preliminaryArgument = args.getSerializable("item");
                item = (Product2) preliminaryArgument;
            }
        }
    }
}
