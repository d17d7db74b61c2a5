/*
 * Binds a list of Venue objects to list rows using a view holder cached in each row's tag. getView
 * fills the text fields and turns the venue's distance into a metre or kilometre label. It then
 * loads the venue's first tag as an image through the application's image loader. The listener
 * passed to that loader shows the row's imageLoad view only while a load is in progress. getItem
 * goes through getShop, so callers such as ShopsFragment's click handler receive Venue objects.
 */
package com.ralnomex.corporate.ui.screens.shops.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.location.model.Venue;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.ui.commonviews.Imageload;
import com.ralnomex.corporate.ui.toolkit.Typography;

import java.text.DecimalFormat;
import java.util.List;

public class ShopAdapter extends ArrayAdapter {

    private Context context;
    private int     layoutId;
    /**
     * The same list handed to ArrayAdapter; getCount and getShop read it directly, and a null list
     * counts as zero rows.
     */
    List<Venue>    shops;

    @Override
    public Object getItem(int position) {
        // Delegates to getShop so a click handler can cast the item straight to Venue.
        return getShop(position);
    }


    @SuppressWarnings("unchecked")
    public ShopAdapter(Context context, int layoutId, @SuppressWarnings("rawtypes")
                        List shops) {
        super(context, layoutId, shops);
        this.context = context;
        this.layoutId = layoutId;
        this.shops = shops;
    }

    @Override
    public int getCount() {
        if (shops != null) {
            return shops.size();
        } else {
            return 0;
        }
    }

    public Venue getShop(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ShopViewHolder viewHolder;
        Venue item = getShop(position);

        LayoutInflater inflater = LayoutInflater.from(context);

        // A null convertView means a new row: inflate layoutId and cache its child views in a
        // holder stored as the tag. A recycled row reuses that holder without further findViewById
        // calls.
        if (convertView == null) {

            viewHolder = new ShopViewHolder();
            convertView = inflater.inflate(layoutId, parent, false);

            viewHolder.thumb = (ImageView) convertView.findViewById(R.id.imgThumb);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.city = (TextView) convertView.findViewById(R.id.tvCity);
            viewHolder.address = (TextView) convertView.findViewById(R.id.tvAddress);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.tvDistance);
            viewHolder.imageLoad=(Imageload)convertView.findViewById(R.id.imageload);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ShopViewHolder) convertView.getTag();

        // Styles are reapplied on every bind, both for new rows and for recycled ones.
        Typography.applyStyle( viewHolder.name, 11 );
        Typography.applyStyle( viewHolder.city, 17 );
        Typography.applyStyle( viewHolder.address, 17 );
        Typography.applyStyle( viewHolder.distance, 16 );

        viewHolder.name.setText(item.getCity());
        viewHolder.city.setText(item.getState());
        viewHolder.address.setText(item.getPostalCode());

        // Metres below 1000 print as whole numbers, e.g. 250.6 gives "251 m". From 1000 upward the
        // value is divided by 1000 with one decimal, e.g. 1534 gives 1.534, which prints as "1.5
        // Km" in a locale that uses a point as separator.
        float distance = item.getDistance();
        String distanceString;
        if (item.getDistance() >= 1000) {
            distance = distance / 1000;

            DecimalFormat form = new DecimalFormat("#.#");

            distanceString = form.format(distance) + " Km";
        } else {
            DecimalFormat form = new DecimalFormat("###");

            distanceString = form.format(distance) + " m";
        }
        viewHolder.distance.setText(distanceString);



        // Clears the old bitmap first, so a recycled row does not show the previous venue's image
        // while the new one loads.
        viewHolder.thumb.setImageBitmap(null);

        // The venue's first tag is used as the image address, so each venue needs at least one
        // tag. The listener makes imageLoad visible when loading starts and hides it on failure,
        // completion or cancellation.
        MainApplication.getInstance().getImageLoader().displayImage((String) item.getTags().get(0),
                viewHolder.thumb, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                        viewHolder.imageLoad.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1,
                                                FailReason arg2) {
                        viewHolder.imageLoad.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1,
                                                  Bitmap arg2) {

                        viewHolder.imageLoad.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {

                        viewHolder.imageLoad.setVisibility(View.GONE);

                    }
                });


        return convertView;
    }
}
