package com.ralnomex.corporate.ui.screens.menu.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of a menu row. Implementation of the ViewHolder pattern.
 */
class ViewHolder {
	/**
	 * Filled once per inflated row and found again through the row's tag.
	 */
	ImageView iconView;
	TextView nameView;
	View separatorBottom;
	View separatorTop;
}
