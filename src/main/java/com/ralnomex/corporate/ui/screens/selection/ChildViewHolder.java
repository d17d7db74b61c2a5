/*
 * Holds a child row's title and checkbox views, stored through setTag for reuse.
 */
package com.ralnomex.corporate.ui.screens.selection;

import android.widget.CheckBox;
import android.widget.TextView;

class ChildViewHolder
{
	TextView title;
	CheckBox checkBox;
}
