/*
 * Renders each Product2 of the shopping bag list. getView inflates a row or reuses one, keeps its
 * child views in a ViewHolder, and fills brand, reference, size, price and thumbnail. getCount and
 * getItem read the adapter's own items field, which setItems replaces. A delete-mode flag shows or
 * hides every row's delete button, and its taps reach the ItemDeleteListener given to the
 * constructor.
 */
package com.ralnomex.corporate.ui.screens.shoppingbag.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.model.Variant;
import com.ralnomex.corporate.repositories.items.fetch.ItemRepository;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.main.MainApplication;

import java.util.List;

public class ShoppingBagAdapter extends ArrayAdapter {

	/**
	 * May be null; getCount then reports 0, so the list shows no rows.
	 */
	List<Product2> items;
	private int layoutResId;
	private Context context;

	boolean deleteMode;
	/**
	 * Read by DeleteClickListener when a row's delete button is tapped.
	 */
	ItemDeleteListener listener;
	/**
	 * Passed to ItemRepository.ensureValid together with the first feature when a thumbnail is
	 * loaded.
	 */
	private String imageBaseUrl;

	@Override
	public Object getItem(int position) {
		// Goes through getItemAt, so the result comes from the list that setItems last set.
		return getItemAt(position);
	}

	public ShoppingBagAdapter(Context context, int layoutResourceId, List<Product2> items, ItemDeleteListener listener, String imageBaseUrl) {
		super(context, layoutResourceId, items);
		this.context = context;
		layoutResId = layoutResourceId;
		this.items = items;
		this.listener = listener;
		this.imageBaseUrl = imageBaseUrl;
	}

	/**
	 * Replacing the list and calling notifyDataSetChanged redraws the rows from it; passing null
	 * empties the view.
	 */
	public void setItems(List<Product2> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * Items list count
	 */
	@Override
	public int getCount() {
		if (this.items != null) {
			return this.items.size();
		}		
		
		return 0;
	}

	/**
	 * Access to internal items list
	 * @param position Item position
	 * @return Item at the given position
	 */
	public Product2 getItemAt(int position) {
		// A position outside the list throws IndexOutOfBoundsException.
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift after an item is removed.
		return position;
	}

	@Override
	public int getItemViewType(int position){
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View row = convertView;
		
		Product2 item = getItemAt(position);
		LayoutInflater inflater = LayoutInflater.from(context);

		// A new row is inflated without attaching, and its children are found once and kept in a
		// ViewHolder tag. A recycled row reuses that holder, which is why every field below is set
		// again on each call.
		if (row == null) {		
			holder = new ViewHolder();

			row = inflater.inflate(this.layoutResId, parent, false);
			
			holder.titleText = (TextView)row.findViewById(R.id.tvTitle);
			holder.referenceText = (TextView)row.findViewById(R.id.tvReference);
			holder.sizeText = (TextView)row.findViewById(R.id.tvSize);
			holder.priceText = (TextView)row.findViewById(R.id.tvPrice);
			holder.thumbImage = (ImageView)row.findViewById(R.id.imgThumb);
			holder.deleteButton = (ImageButton)row.findViewById(R.id.btnDelete);
			holder.noImageText = (TextView)row.findViewById(R.id.tvNoImage);

			row.setTag(holder);		
		} else {
			holder = (ViewHolder)row.getTag();
		}

		// Set text styles
		Typography.applyStyle(holder.titleText, 11);
		Typography.applyStyle(holder.referenceText, 7);
		Typography.applyStyle(holder.sizeText, 7);
		Typography.applyStyle(holder.priceText, 7);

		// Brand
		holder.titleText.setText(item.getBrand());
		
		// Reference
		holder.referenceText.setText("Ref."+item.getName());

		// Size
		String size = null;
		// The size comes from the first variant whose color equals the item's name. For example,
		// name "A12" with a variant of color "A12" and sku "M" puts "M" in place of [SIZE]. With
		// no match the label becomes INVISIBLE and keeps its space.
		for (Variant current : item.getVariants()) {
			// Variant matching this item's reference
			if (item.getName().equals(current.getColor())) {
				size = AppUtils.getTranslation("shoppingbag", "size").replace("[SIZE]", current.getSku());
				break;
			}
		}
		if (size != null) {
			holder.sizeText.setVisibility(TextView.VISIBLE);
			holder.sizeText.setText(size);
		} else {
			holder.sizeText.setVisibility(TextView.INVISIBLE);
		}

		// Price + Currency
		holder.priceText.setText(Html.fromHtml(item.getRating()+item.getOrigin()));

		// Clearing the bitmap first stops a recycled row from showing the previous item's
		// thumbnail while the new one loads.
		holder.thumbImage.setImageBitmap(null);
		// Only the first feature serves as the thumbnail, and it is passed through
		// ItemRepository.ensureValid with imageBaseUrl before loading.
		if (item.getFeatures().size()>0) {
			holder.thumbImage.setVisibility(View.VISIBLE);
			holder.noImageText.setVisibility(View.GONE);
			MainApplication.getInstance().getImageLoader().displayImage(
					ItemRepository.ensureValid(item.getFeatures().get(0), this.imageBaseUrl),
					holder.thumbImage);
		} else {
			// Info message
			holder.noImageText.setText(AppUtils.getTranslation("common", "alertNoImage"));
			holder.thumbImage.setVisibility(View.GONE);
			holder.noImageText.setVisibility(View.VISIBLE);
		}

		// Delete mode
		if (this.deleteMode) {
			holder.deleteButton.setVisibility(ImageButton.VISIBLE);
		} else {
			holder.deleteButton.setVisibility(ImageButton.GONE);
		}
		// A new listener is attached on each bind, so the position it reports matches the item now
		// shown in a recycled row.
		holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));

		return row;
	}

	/**
	 * Both toggles redraw every row so each delete button's visibility follows the new flag.
	 */
	public void enableDelete() {
		this.deleteMode = true;
		this.notifyDataSetChanged();
	}
	
	public void disableDelete() {
		this.deleteMode = false;
		this.notifyDataSetChanged();
	}
	
}
