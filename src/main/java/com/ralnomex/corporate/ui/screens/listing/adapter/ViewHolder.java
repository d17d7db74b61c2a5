/*
 * Caches the child views of one product row. ProductAdapter.getView finds them once and keeps the
 * holder in the row's tag, so recycled rows skip repeated findViewById lookups.
 */
package com.ralnomex.corporate.ui.screens.listing.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnomex.corporate.ui.commonviews.Imageload;

class ViewHolder {
    TextView titleView;
    TextView referenceView;
    TextView sizeView;
    TextView priceView;
    TextView salePriceView;
    View strikePriceView;
    ImageView thumbView;
    ImageButton deleteButton;
    CheckBox checkBox;
    RelativeLayout salesLayout;
    Imageload imageLoad;
    TextView noImageView;
}
