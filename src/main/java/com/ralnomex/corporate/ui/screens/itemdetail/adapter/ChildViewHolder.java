/*
 * Caches the name text and icon of a recycled child row.
 */
package com.ralnomex.corporate.ui.screens.itemdetail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ChildViewHolder {
	TextView nameView;
	ImageView iconView;
}
