/*
 * Holds the child views of one shop row, found once and then reused through the row's tag.
 */
package com.ralnomex.corporate.ui.screens.shops.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.ralnomex.corporate.ui.commonviews.Imageload;

class ShopViewHolder {
    TextView  name;
    TextView  city;
    TextView  address;
    TextView  distance;
    ImageView thumb;
    Imageload imageLoad;
}
