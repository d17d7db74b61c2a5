/*
 * Supplies plain strings to a list view: it inflates the given row layout, writes each string into
 * the row's tvTitle view and reuses rows through TitleViewHolder tags.
 */
package com.ralnomex.corporate.ui.screens.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.ui.toolkit.Typography;

import java.util.ArrayList;

public class StringListAdapter extends ArrayAdapter
{
	private Context context;
	private int layout;
	
	/**
	 * The same list is handed to ArrayAdapter, and getCount and getItemAt read it directly.
	 */
	ArrayList<String> items;
	

	@Override public int getCount() { return items.size(); }
	@Override public Object getItem(int position) { return getItemAt(position); }
	@Override public long getItemId(int position) { return position; }
	public String getItemAt(int position) { return items.get(position); }
	
	public StringListAdapter(Context context, int layout, ArrayList<String> items)
	{
		super(context, layout, items);
		this.items = items;
		this.layout = layout;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		String text = getItemAt(position);
		TitleViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);

		if (convertView == null)
		{
			holder = new TitleViewHolder();
			convertView = inflater.inflate(layout, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);
		}
		else holder = (TitleViewHolder) convertView.getTag();
		
		
		// Style 8 is applied on every bind, recycled rows included, before the text is set.
		Typography.applyStyle(holder.title, 8);
		holder.title.setText(text);
		return convertView;
	}
}
