/*
 * Holds a group header's title view, stored through setTag for reuse.
 */
package com.ralnomex.corporate.ui.screens.selection;

import android.widget.TextView;

class GroupViewHolder
{
	TextView title;
}
