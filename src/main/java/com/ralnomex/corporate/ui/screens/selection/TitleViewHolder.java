package com.ralnomex.corporate.ui.screens.selection;

import android.widget.TextView;

/**
 * Caches a title row's view so rebinding skips findViewById.
 */
class TitleViewHolder
{
	TextView title;
}
