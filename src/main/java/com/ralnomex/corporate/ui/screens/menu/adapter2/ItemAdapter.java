/*
 * Binds a list of MenuItem2 entries to rows. getView inflates the row layout only when no view is
 * offered for reuse and keeps the row's icon, title and two separator views in a ViewHolder set as
 * the row's tag. It then fills those views from the entry at that position. getCount, getItem and
 * entryAt all read the items list given to the constructor.
 */
package com.ralnomex.corporate.ui.screens.menu.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.ui.screens.menu.model.MenuItem2;
import com.ralnomex.corporate.ui.toolkit.Typography;

import java.util.List;

/**
 * An ArrayAdapter listing menu entries, each one shown with its icon and
 * title.
 */
public class ItemAdapter extends ArrayAdapter {
	List<MenuItem2> items;
	private int layoutResId;
	private Context context;

	public ItemAdapter(final Context context, final int layoutResourceId, final List objects) {
		super(context, layoutResourceId, objects);
		// The cast is unchecked, so every element must be a MenuItem2; a different element only
		// fails when a row reads it.
		items = (List<MenuItem2>) objects;
		layoutResId = layoutResourceId;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public MenuItem2 entryAt(final int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(final int position) {
		return entryAt(position);
	}

	@Override
	public long getItemId(final int position) {
		// Ids are positions, so an entry's id shifts when entries before it are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		final MenuItem2 entry = entryAt(position);

		ViewHolder holder = null;
		View row = null;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Reused rows must come from this adapter, because their tag is read back as a ViewHolder.
		if (convertView == null) {
			holder = new ViewHolder();
			row = inflater.inflate(layoutResId, parent, false);
			holder.iconView = (ImageView) row.findViewById(R.id.imgIcon);
			holder.nameView = (TextView) row.findViewById(R.id.tvName);
			holder.separatorTop = row.findViewById(R.id.viewSeparatorTop);
			holder.separatorBottom = row.findViewById(R.id.viewSeparatorBottom);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			row = convertView;
		}

		Typography.applyStyle(holder.nameView, 7);
		holder.nameView.setText(entry.getTitle());
		// With 5 entries, only position 4 shows its bottom separator; positions 0 to 3 show the
		// top one and hide the bottom one.
		if (position == getCount() - 1) {
			holder.separatorBottom.setVisibility(View.VISIBLE);
		} else {
			holder.separatorTop.setVisibility(View.VISIBLE);
			holder.separatorBottom.setVisibility(View.GONE);
		}
		holder.iconView.setImageDrawable(entry.getIcon());

		return row;
	}

}
