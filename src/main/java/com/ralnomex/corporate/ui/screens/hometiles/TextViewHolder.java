/*
 * Caches one row's tvName text view for TextListAdapter.
 */
package com.ralnomex.corporate.ui.screens.hometiles;

import android.widget.TextView;

class TextViewHolder
{
   TextView nameView;
}
