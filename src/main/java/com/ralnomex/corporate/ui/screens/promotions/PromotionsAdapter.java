/*
 * Feeds an animated expandable list of promotions: each CategorySummary is a group row with a
 * label and a density-dependent image, and its categories are child rows shown only when its
 * getCouponCode() equals "1". Rows are looked up by position in the list given to setData, which
 * must be called before the list asks for counts. Group rows reuse views through GroupHolder and
 * child rows through ChildHolder, and the first render of each campaign key sends a promotion
 * impression through AnalyticsTracker, with HomeFragment.trackedItems recording which keys were
 * already sent.
 */
package com.ralnomex.corporate.ui.screens.promotions;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draderen.library.view.aspectlocked.AspectLockedImageView;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.navigation.CategorySummary;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.ui.screens.home.HomeFragment;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.ui.widgets.AnimatedExpandableListAdapter;
import com.ralnomex.corporate.util.AnalyticsTracker;
import com.ralnomex.corporate.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PromotionsAdapter extends AnimatedExpandableListAdapter
{

	private Context context;
	List<CategorySummary> items;
	private int groupLayoutId;
	private int childLayoutId;

	public PromotionsAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * Replaces the list and layouts without notifying the list view, so callers must refresh it
	 * themselves.
	 */
	public void setData(int groupLayoutId, int childLayoutId, List<CategorySummary> newItems)
	{
		this.items = newItems;
		this.groupLayoutId = groupLayoutId;
		this.childLayoutId = childLayoutId;
	}

	public CategorySummary getGroupItem(int position)
	{
		return items.get(position);
	}

	public Category2 getChildItem(int groupPosition, int childPosition)
	{
		// The child list's elements are cast to Category2; any other element type fails here.
		return (Category2) items.get(groupPosition).getCategories().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// Ids are the positions themselves, so they only match the same item while the list order
		// is unchanged.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		GroupHolder holder;
		CategorySummary group = getGroupItem(groupPosition);
		View v = convertView;

		LayoutInflater inflater = LayoutInflater.from(context);

		if (convertView == null)
		{

			holder = new GroupHolder();

			v = inflater.inflate(groupLayoutId, parent, false);

			holder.label = (TextView) v.findViewById(R.id.tvName);
			holder.image = (AspectLockedImageView) v.findViewById(R.id.imgPhoto);

			v.setTag(holder);

		}
		else
		{

			holder = (GroupHolder) v.getTag();
		}

		// Style and text are set on every bind, since a recycled row still shows the previous
		// group.
		Typography.applyStyle(holder.label, 2);
		holder.label.setText(group.getCode());

		// Pick the image that matches the screen density
		DisplayMetrics display = context.getResources().getDisplayMetrics();
		String imagePath;

		// Density picks the image field, e.g. 160 dpi reads getCurrency(), 240 dpi reads
		// getSubtotal() and 320 dpi reads getDeliveryNote().
		if (display.densityDpi <= DisplayMetrics.DENSITY_MEDIUM)
		{
			imagePath = group.getCurrency();
		}
		else if (display.densityDpi <= DisplayMetrics.DENSITY_HIGH)
		{
			imagePath = group.getSubtotal();
		}
		else
		{
			imagePath = group.getDeliveryNote();
		}

		// Clears the recycled image first so the previous group's picture does not show while the
		// new one loads.
		holder.image.setImageBitmap(null);
		MainApplication.getInstance().getImageLoader().displayImage(imagePath, holder.image);

		// Lower-casing with Locale.US keeps the key the same whatever the device locale.
		String campaignId = AppUtils.stripAccents(group.getCode()).toLowerCase(Locale.US);

		// Each promotion impression is reported only once
		if (!HomeFragment.trackedItems.contains(campaignId))
		{
			HomeFragment.trackedItems.add(campaignId);

			Bundle inventory1 = new Bundle();
			inventory1.putString("item_id", campaignId);
			inventory1.putString("item_name", campaignId);
			inventory1.putString("creative_name", campaignId);
			// The slot is the group position, so the same promotion reports whatever position it
			// had when first rendered.
			inventory1.putString("creative_slot", String.valueOf(groupPosition));

			ArrayList<Bundle> inventory = new ArrayList<Bundle>();
			inventory.add(inventory1);

			Bundle evento = new Bundle();
			evento.putParcelableArrayList("promotions", inventory);
			evento.putString("content_type", "Internal Promotions");
			evento.putString("item_id", campaignId);

			AnalyticsTracker.getInstance()
					.trackEvent("view_item", "home", "home", "Home", "ecommerceData", "promotionImpressions", campaignId, 1, evento);
		}

		return v;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		Category2 child = getChildItem(groupPosition, childPosition);
		View v = convertView;
		ChildHolder holder;

		LayoutInflater inflater = LayoutInflater.from(context);

		if (convertView == null)
		{

			holder = new ChildHolder();

			v = inflater.inflate(childLayoutId, parent, false);

			holder.label = (TextView) v.findViewById(R.id.tvName);

			v.setTag(holder);

		}
		else
		{

			holder = (ChildHolder) v.getTag();
		}

		Typography.applyStyle(holder.label, 1);
		holder.label.setText(child.getTitle().toUpperCase());

		return v;
	}

	@Override
	public int getRealChildrenCount(int position)
	{
		CategorySummary temp = items.get(position);
		// Groups whose flag is not "1" have no children, even when their category list is filled.
		if (!temp.getCouponCode().equalsIgnoreCase("1"))
		{
			return 0;
		}
		else
		{
			return temp.getCategories() != null ? temp.getCategories().size() : 0;
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	@Override
	public int getGroupCount()
	{
		return items.size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return getGroupItem(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return getChildItem(groupPosition, childPosition);
	}

}
