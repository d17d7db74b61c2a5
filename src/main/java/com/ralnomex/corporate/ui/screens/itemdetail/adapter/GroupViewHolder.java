/*
 * Caches the title text of a recycled group row.
 */
package com.ralnomex.corporate.ui.screens.itemdetail.adapter;

import android.widget.TextView;

class GroupViewHolder {
	TextView nameView;
}
