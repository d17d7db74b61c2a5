/*
 * List adapter for saved campaign messages, one row per entry showing the short message, the
 * received date as day/month/year and a delete button. The delete buttons appear only in selection
 * mode; enableDeleteMode and disableDeleteMode flip that flag and redraw the list. Tapping a
 * button passes the row's position to the ItemDeleteListener, which does the actual removal.
 */
package com.ralnomex.corporate.ui.screens.savedlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draderen.library.geofence.CampaignMessage;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.ui.screens.shoppingbag.adapter.ItemDeleteListener;
import com.ralnomex.corporate.ui.toolkit.Typography;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SavedItemAdapter extends ArrayAdapter {

	/**
	 * getCount and getEntry read this field rather than the superclass's storage.
	 */
	List<CampaignMessage> items;
	private int layoutResId;
	private Context context;
	boolean selectionMode;
	ItemDeleteListener callback;

	public SavedItemAdapter(Context context, int layoutResourceId, List<CampaignMessage> data, ItemDeleteListener callback) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResId = layoutResourceId;
		items = data;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so there are zero rows.
		if (items != null){
			return items.size();
		} else {
			return 0;
		}
	}

	public CampaignMessage getEntry(int position) {
		return items.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final CampaignMessage item = getEntry(position);
		final ViewHolder holder;
		
		View rowView;
		LayoutInflater inflater = LayoutInflater.from(context); 
		// A new row is inflated, with its views cached in a ViewHolder tag, only when no recycled
		// view is given. A recycled row reuses its tag, so every value below is set again on each
		// call because the row may still show another entry.
		if(convertView == null) {
			holder = new ViewHolder();
			rowView = (View) inflater.inflate( layoutResId, parent, false);
			holder.titleView = (TextView)rowView.findViewById(R.id.tvTitle);
			holder.dateView = (TextView)rowView.findViewById(R.id.tvDate);
			holder.deleteButton = (ImageButton)rowView.findViewById(R.id.btnDelete);
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		
		Typography.applyStyle(holder.titleView, 7);
		Typography.applyStyle(holder.dateView, 7);
		holder.titleView.setText(item.shortMessage);
		
		// Any failure while building or formatting the date leaves the date blank instead of
		// failing the row.
		try {
			SimpleDateFormat formatter = new SimpleDateFormat ("dd/MM/yyyy");
			Date date = new Date(item.receivedDate);
			
			holder.dateView.setText(formatter.format(date));
		} catch (Exception e){
			holder.dateView.setText("");
		}
		
		if (selectionMode){
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			holder.deleteButton.setVisibility(View.GONE);
		}
		
		// The listener is created again on each bind so it captures this call's position, not the
		// position the recycled row was first built for. The callback receives only the position.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.removeItem(position);
			}
		});
		
		return rowView;
	}
	
	/**
	 * Set the item selection mode to delete.
	 */
	public void enableDeleteMode(){
		selectionMode = true;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Get out of item selection mode.
	 */
	public void disableDeleteMode(){
		selectionMode = false;
		this.notifyDataSetChanged();
	}
}
