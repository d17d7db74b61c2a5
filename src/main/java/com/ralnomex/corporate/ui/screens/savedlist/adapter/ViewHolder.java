/*
 * Caches one saved-message row's title, date and delete views for reuse.
 */
package com.ralnomex.corporate.ui.screens.savedlist.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

class ViewHolder {
	TextView titleView;
	TextView dateView;
	ImageButton deleteButton;
}
