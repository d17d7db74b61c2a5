/*
 * Caches the group row's title TextView so recycled rows skip findViewById.
 */
package com.ralnomex.corporate.ui.screens.menu.adapter;

import android.widget.TextView;

class GroupViewHolder {
    TextView nameView;
}
