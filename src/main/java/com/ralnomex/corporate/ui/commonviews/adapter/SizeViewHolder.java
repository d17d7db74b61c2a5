package com.ralnomex.corporate.ui.commonviews.adapter;

import android.widget.TextView;

/**
 * This is the ViewHolder class (for recycled rows) within the SizeListAdapter.
 * 
 *
 */
class SizeViewHolder {
	 /**
	  * Kept as the row's tag so recycled rows need no findViewById.
	  */
	 TextView sizeText;
}
