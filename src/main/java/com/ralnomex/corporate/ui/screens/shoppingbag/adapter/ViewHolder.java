package com.ralnomex.corporate.ui.screens.shoppingbag.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a shopping bag row's child views, found once at inflation and stored as the row's tag for
 * later reuse.
 */
class ViewHolder {
    TextView titleText;
    TextView referenceText;
    TextView sizeText;
    TextView priceText;
    ImageView thumbImage;
    ImageButton deleteButton;
    TextView noImageText;
}
