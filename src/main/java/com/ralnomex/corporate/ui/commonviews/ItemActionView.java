/*
 * Shows one product's actions: a wishlist button, a SKU line and an expandable list with image,
 * details and share groups. It reports user actions to an ItemActionCallback. This class never
 * looks up its child view fields itself; a subclass inflates a layout and assigns them, so bind
 * may run only after that (MoreDetailView.build does this). bind fills the text, builds the groups
 * and installs the list listeners, while onAddClicked, toggleWishlist and showDetails forward to
 * the callback. The wishlisted flag decides which wishlist icon the add button shows.
 */
package com.ralnomex.corporate.ui.commonviews;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.ui.screens.itemdetail.adapter.SpecsExpandableAdapter;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.ui.widgets.AnimatedExpandableListView;
import com.ralnomex.corporate.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ItemActionView extends LinearLayout {

	RelativeLayout rootLayout;

	TextView addButton;

	TextView skuText;

	AnimatedExpandableListView expandableList;

	Product2 item;
	/**
	 * Set by bind, and flipped by toggleWishlist only after the listener has been told the new
	 * value.
	 */
	boolean wishlisted;

	/**
	 * This view never keeps the listener alive. Every call site checks both the reference and its
	 * target for null and skips the event if either is missing.
	 */
	protected WeakReference<ItemActionCallback> callback = null;
	
	public WeakReference<ItemActionCallback> getCallback() {
		return callback;
	}

	public void setCallback(WeakReference<ItemActionCallback> callback) {
		this.callback = callback;
	}
	
	Context context;

	public ItemActionView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Does nothing; MoreDetailView routes taps on the SKU text here.
	 */
	public void onInflated() {
	}

	public void bind(Product2 item, boolean wishlisted) {
		
		this.item = item;
		this.wishlisted = wishlisted;
		addButton.setText(AppUtils.getTranslation("detail", "addwishlist"));
		// Puts the translated label before the product name, so a label L and name N give the text
		// LN.
		skuText.setText(AppUtils.getTranslation("detail", "sku")
				+ this.item.getName());

		Typography.applyStyle(this.addButton, 7);
		Typography.applyStyle(this.skuText, 7);

		// Each inner list holds one group's children: group 0 has the image URL, group 1 the
		// details text and group 2 four share labels. The click listeners below test these
		// positions 0, 1 and 2.
		ArrayList<ArrayList<String>> groups = new ArrayList<ArrayList<String>>();
		ArrayList<String> imageGroup = new ArrayList<String>();
		ArrayList<String> detailsGroup = new ArrayList<String>();
		ArrayList<String> shareGroup = new ArrayList<String>();

		imageGroup.add(item.getImageUrl());
		detailsGroup.add(item.getDetails());
		
		shareGroup.add(AppUtils.getTranslation("detail", "facebook"));
		shareGroup.add(AppUtils.getTranslation("detail", "twitter"));
		shareGroup.add(AppUtils.getTranslation("detail", "instagram"));
		shareGroup.add(AppUtils.getTranslation("detail", "email"));

		groups.add(imageGroup);
		groups.add(detailsGroup);
		groups.add(shareGroup);

		SpecsExpandableAdapter adapter = new SpecsExpandableAdapter(
				getContext());
		adapter.setData(R.layout.cell_group_slidemenu, R.layout.cell_child_desc,
				groups);
		expandableList.setAdapter(adapter);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The indicator bounds are pixel x offsets from the left edge. For example, a 1080-pixel
		// screen with dpToPx giving 132 for 44 and 54 for 18 places the indicator between x 948
		// and 1026. API 18 and later use the relative variant, which follows layout direction.
		int screenWidth = metrics.widthPixels;

		// place the group indicator near the right edge of the screen
		if (Build.VERSION.SDK_INT < 18)
			expandableList.setIndicatorBounds(
					screenWidth - AppUtils.dpToPx(getContext(), 44),
					screenWidth - AppUtils.dpToPx(getContext(), 18));
		else
			expandableList.setIndicatorBoundsRelative(
					screenWidth - AppUtils.dpToPx(getContext(), 44),
					screenWidth - AppUtils.dpToPx(getContext(), 18));

		// The icon matches the state passed to bind; toggleWishlist swaps it later.
		if (wishlisted)
			addButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.ic_whislist_on), null);

		else
			addButton
					.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getResources().getDrawable(R.drawable.ic_whislist),
							null);

		// Returning true marks the click as handled, so the list's default expand or collapse does
		// not also run; this listener animates it instead. Callbacks fire only when a group
		// expands: group 0 reports onDetailsShown, group 1 reports onSizesShown and group 2
		// reports nothing.
		expandableList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						if (expandableList.isGroupExpanded(groupPosition)) {
							expandableList.collapseGroupWithAnimation(groupPosition);
						} else {
							expandableList.expandGroupWithAnimation(groupPosition);
							if (groupPosition == 0) {
								if (callback != null && callback.get() != null)
									callback.get().onDetailsShown(ItemActionView.this);
							}
							
							if (groupPosition == 1) {
								if (callback != null && callback.get() != null)
									callback.get().onSizesShown(ItemActionView.this);
							}
						}
						return true;
					}
				});
		
		// Only taps on share-group children are reported, with child index 0 to 3 in the order the
		// labels were added. Returning false leaves default handling in place.
		expandableList
		.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent,
					View v, int groupPosition, 
					int childPosition, long id) {
				
				if (groupPosition == 2) {
					if (callback != null && callback.get() != null)
						callback.get().onChildSelected(childPosition);
				}
				
				return false;
			}
		});
	}

	/**
	 * MoreDetailView calls this when the root layout is tapped.
	 */
	public void onAddClicked() {
		if (callback != null && callback.get() != null)
			callback.get().onAddRequested(this);
	}

	/**
	 * Reports the new state, which is the inverse of wishlisted, before changing anything, then
	 * swaps the icon and flips the flag. With no live callback nothing changes, so the icon and
	 * the flag stay in step with what the listener was told.
	 */
	public void toggleWishlist() {
		if (callback != null && callback.get() != null) {
			callback.get().onWishlistToggled(this, !wishlisted);
			// This branch tests the old value: if the item was wishlisted, the plain icon is
			// shown.
			if (wishlisted)
				addButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources()
								.getDrawable(R.drawable.ic_whislist), null);
			else
				addButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources()
								.getDrawable(R.drawable.ic_whislist_on), null);
			wishlisted = !wishlisted;

		}
	}

	/**
	 * Expands group 0 without animation and without going through the group click listener, so
	 * onDetailsShown is reported here directly, even when the group is already open.
	 */
	public void showDetails() {
		expandableList.expandGroup(0);
		if (callback != null && callback.get() != null)
			callback.get().onDetailsShown(this);
	}
}
