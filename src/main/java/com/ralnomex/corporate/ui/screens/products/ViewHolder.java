/*
 * Holds the subviews of one product grid cell, looked up once by ProductAdapter and kept in the
 * cell's tag for reuse.
 */
package com.ralnomex.corporate.ui.screens.products;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnomex.corporate.ui.commonviews.Imageload;

class ViewHolder {
    ImageView thumbnail;
    TextView nameView;
    TextView priceView;
    TextView salePriceView;
    TextView noImageView;
    View strikePriceView;
    RelativeLayout salesLayout;
    Imageload imageLoad;
}
