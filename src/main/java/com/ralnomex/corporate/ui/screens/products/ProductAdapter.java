/*
 * Fills a product grid cell by cell from a list of Product2 items, and reuses inflated cells
 * through a ViewHolder kept in each view's tag. getView also drives paging: drawing the last cell
 * asks the owning ProductListFragment for the next page unless its endReached flag is set. The
 * showPrices flag decides whether prices are shown or hidden. The first entry of an item's
 * features list is loaded as the thumbnail through the application's shared ImageLoader, and a
 * listener switches between a loading view and a no-image label.
 */
package com.ralnomex.corporate.ui.screens.products;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.repositories.items.fetch.ItemRepository;
import com.ralnomex.corporate.ui.commonviews.Imageload;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.store.RefreshListener;

import java.util.List;

class ProductAdapter extends ArrayAdapter implements RefreshListener
{
    /**
     * getCount and getItemAt read this field, not the superclass list, so replacing it through
     * setItems is enough to change what the grid shows.
     */
    List<Product2>                      items;
    private Context                     context;
    private int                         itemLayoutId;
    /**
     * Owner whose endReached flag and loadPage method getView uses for paging.
     */
    final       ProductListFragment     fragment;
    private     Boolean                 showPrices;
    /**
     * Passed with each image URL to ItemRepository.ensureValid before the image is loaded.
     */
    private     String                  imageKey;

    public Object getItem(int location) {
        return getItemAt(location);
    }

    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the slot, not the product, when the list is
        // replaced.
        return position;
    }

    public ProductAdapter(ProductListFragment fragment, Context context, int textViewResourceId, List items, Boolean showPrices, String imageKey) {
        super(context, textViewResourceId, items);
        this.fragment = fragment;
        this.items = items;
        this.itemLayoutId = textViewResourceId;
        this.context = context;
        this.showPrices = showPrices;
        this.imageKey = imageKey;
    }

    public void setItems(List<Product2> items) {
        // Replacing the list and then notifying makes the grid redraw every visible cell from the
        // new data.
        this.items = items;
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return null != items ? items.size() : 0;
    }

    public Product2 getItemAt(int position) {
        return (Product2) items.get(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Showing the last cell requests the next page
        if ((items.size() - 1) == position) {
            // position != 0 stops a one-item list from asking for a page when its only cell is
            // drawn; with 20 items, drawing position 19 calls loadPage, but a single-item list
            // never does.
            if ((fragment.endReached == false) && (position != 0)) {
                fragment.loadPage();
            }
        }
        final Product2 item = getItemAt(position);
        final ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) LayoutInflater.from(context);

        // A null convertView means no recycled cell is available, so a new one is inflated and its
        // subviews are looked up once and stored in the tag; recycled cells reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(itemLayoutId, parent, false);

            holder.thumbnail        = (ImageView)       convertView.findViewById(R.id.imgThumb);
            holder.nameView         = (TextView)        convertView.findViewById(R.id.tvName);
            holder.priceView        = (TextView)        convertView.findViewById(R.id.tvPrice);
            holder.salePriceView    = (TextView)        convertView.findViewById(R.id.tvSalePrice);
            holder.strikePriceView  = (View)            convertView.findViewById(R.id.strikePrice);
            holder.salesLayout      = (RelativeLayout)  convertView.findViewById(R.id.salesLayout);
            holder.imageLoad        =(Imageload)        convertView.findViewById(R.id.imageload);
            holder.noImageView      =(TextView)         convertView.findViewById(R.id.tvNoImage);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Typography.applyStyle(holder.nameView, 12);
        Typography.applyStyle(holder.priceView, 17);
        Typography.applyStyle(holder.salePriceView, 19);

        holder.nameView.setText(item.getBrand().toUpperCase());

        // showPrices must be non-null, since it is unboxed here.
        if (showPrices) {
            holder.priceView.setVisibility(View.VISIBLE);
            holder.priceView.setText(Html.fromHtml("" + item.getStock() + " " + item.getOrigin()));

            // The sale views appear only when rating differs from stock and stock is non-zero:
            // stock 50 and rating 40 shows 50 plus origin in priceView and 40 plus origin in
            // salePriceView, with the strike view. Stock 0, or equal values, falls to the else
            // branch, which overwrites priceView with the rating alone.
            if ((item.getRating() != item.getStock()) && (item.getStock() != 0)){
                holder.salesLayout.setVisibility(View.VISIBLE);
                holder.priceView.setVisibility(View.VISIBLE);
                holder.salePriceView.setVisibility(View.VISIBLE);
                holder.strikePriceView.setVisibility(View.VISIBLE);
                holder.salePriceView.setText(Html.fromHtml("" + item.getRating() + " " + item.getOrigin()));
            } else {
                holder.priceView.setText(Html.fromHtml("" + item.getRating() + " " + item.getOrigin()));
                holder.salePriceView.setVisibility(View.GONE);
                holder.strikePriceView.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the space these views take in the cell's layout.
            holder.priceView.setVisibility(View.INVISIBLE);
            holder.salePriceView.setVisibility(View.INVISIBLE);
            holder.salesLayout.setVisibility(View.INVISIBLE);
        }

        holder.noImageView.setText(AppUtils.getTranslation("common", "alertNoImage"));

        // Clears the bitmap left from the cell's previous item before the new image is requested,
        // because recycled cells keep their old image.
        holder.thumbnail.setImageBitmap(null);
        if (item.getFeatures().size() > 0) {
            holder.thumbnail.setVisibility(View.VISIBLE);
            ImageLoader imageLoader = MainApplication.getInstance().getImageLoader();

            // Only the first feature entry is used, and it must be a String.
            String imageUrl = (String) item.getFeatures().get(0);
            imageUrl = ItemRepository.ensureValid(imageUrl, imageKey);

            // The listener captures this cell's holder. Its callbacks show the loading view while
            // fetching and reveal the no-image label only on failure. A cancel hides only the
            // loading view and leaves noImageView as the start callback set it.
            imageLoader.displayImage(imageUrl, holder.thumbnail, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    holder.imageLoad.setVisibility(View.VISIBLE);
                    holder.noImageView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    holder.imageLoad.setVisibility(View.GONE);
                    holder.noImageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    holder.imageLoad.setVisibility(View.GONE);
                    holder.noImageView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    holder.imageLoad.setVisibility(View.GONE);
                }
            });
        } else {
            // Items with no features show the no-image label and hide both the thumbnail and the
            // loading view.
            holder.noImageView.setVisibility(View.VISIBLE);
            holder.imageLoad.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onRefresh() {

    }
}
