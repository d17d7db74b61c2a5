/*
 * Binds a list of Product2 objects to recycled list rows, one product per row. The items field is
 * what getCount, getItem and getProduct read, and setItems swaps it. getView reuses a ViewHolder
 * kept in the row's tag and styles the text through Typography. It then fills brand, reference and
 * prices and starts an asynchronous thumbnail load through the application's shared image loader.
 * Replacing the items or toggling delete mode calls notifyDataSetChanged, so visible rows are
 * bound again with the new state.
 */
package com.ralnomex.corporate.ui.screens.listing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.repositories.items.fetch.ItemRepository;
import com.ralnomex.corporate.ui.commonviews.Imageload;
import com.ralnomex.corporate.ui.screens.shoppingbag.adapter.ItemDeleteListener;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.util.AppUtils;

import java.util.List;

public class ProductAdapter extends ArrayAdapter {
    /**
     * Backing list for every lookup; it may be null, in which case getCount reports zero rows.
     */
    List<Product2> items;
    ItemDeleteListener listener;
    private Context context;
    private int layoutResId;
    /**
     * When true, bound rows show their delete button; enableDeleteMode and disableDeleteMode set
     * it and trigger a rebind.
     */
    boolean inDeleteMode;
    /**
     * Unboxed in getView, so it must be non-null; false hides the price views.
     */
    private Boolean showPrice;
    /**
     * Passed with each product's first feature to ItemRepository.ensureValid to form the thumbnail
     * source.
     */
    private String imageQuality;

    /**
     * Reads from the items field rather than from the list handed to the superclass, which
     * setItems does not replace.
     */
    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }


    public ProductAdapter(Context context, int layoutResourceId, List<Product2> items, ItemDeleteListener deleteListener, Boolean showPrice, String imageQuality) {
        super(context, layoutResourceId, items);

        this.context = context;
        this.layoutResId = layoutResourceId;
        this.items = items;
        this.listener = deleteListener;
        this.showPrice = showPrice;
        this.imageQuality = imageQuality;
    }

    /**
     * Swaps the list reference without copying and rebinds; passing null empties the view through
     * getCount.
     */
    public void setItems(List<Product2> responseItems) {
        items = responseItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null == items) {
            return 0;
        } else {
            return items.size();
        }
    }

    /**
     * List.get throws IndexOutOfBoundsException for a position outside the list.
     */
    public Product2 getProduct(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        final Product2 item = getProduct(position);


        LayoutInflater rowInflater = LayoutInflater.from(context);
        final ViewHolder holder;

        // A null row means there is no view to recycle, so a new row is inflated and its children
        // are looked up once; otherwise the holder saved in the tag is reused.
        if(row == null)
        {
            holder = new ViewHolder();

            // attachToRoot is false because the list view attaches the returned row itself.
            row = rowInflater.inflate(layoutResId, parent, false);

            holder.titleView = (TextView) row.findViewById(R.id.tvTitle);
            holder.referenceView = (TextView) row.findViewById(R.id.tvReference);
            holder.sizeView = (TextView) row.findViewById(R.id.tvSize);
            holder.priceView = (TextView) row.findViewById(R.id.tvPrice);
            holder.salePriceView = (TextView) row.findViewById(R.id.tvSalePrice);
            holder.strikePriceView = (View) row.findViewById(R.id.strikePrice);
            holder.salesLayout = (RelativeLayout) row.findViewById(R.id.salesLayout);
            holder.thumbView = (ImageView) row.findViewById(R.id.imgThumb);
            holder.deleteButton = (ImageButton) row.findViewById(R.id.btnDelete);
            holder.checkBox = (CheckBox) row.findViewById(R.id.cbCheck);
            holder.imageLoad = (Imageload) row.findViewById(R.id.imageload);
            holder.noImageView = (TextView) row.findViewById(R.id.tvNoImage);

            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) row.getTag();
        }

        // Style numbers are 1-based slots in Typography; for example 11 reads index 10, which is
        // semibold, 13 sp, colour T11 on phones.
        Typography.applyStyle(holder.titleView, 11);
        Typography.applyStyle(holder.referenceView, 7);
        Typography.applyStyle(holder.sizeView, 7);
        Typography.applyStyle(holder.priceView, 17);
        Typography.applyStyle(holder.salePriceView, 19);

        holder.titleView.setText(item.getBrand());
        holder.sizeView.setVisibility(View.GONE);
        holder.referenceView.setText("Ref." + item.getName());

        // The price text is rating then origin, and a sale price is added when stock is non-zero
        // and differs from rating: rating 50 with stock 40 shows 50 and 40, while stock 0 or 50
        // shows only 50.
        if(showPrice) {
            holder.priceView.setVisibility(View.VISIBLE);
            holder.priceView.setText(Html.fromHtml(item.getRating() + " " + item.getOrigin()));

            if((item.getRating() != item.getStock()) && (item.getStock() != 0)) {
                holder.salesLayout.setVisibility(View.VISIBLE);
                holder.strikePriceView.setVisibility(View.VISIBLE);
                holder.priceView.setVisibility(View.VISIBLE);
                holder.salePriceView.setVisibility(View.VISIBLE);
                holder.salePriceView.setText(Html.fromHtml(item.getStock() + " " + item.getOrigin()));
            } else {
                holder.salePriceView.setVisibility(View.GONE);
                holder.strikePriceView.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the price area's space in the row layout.
            holder.priceView.setVisibility(View.INVISIBLE);
            holder.salePriceView.setVisibility(View.INVISIBLE);
            holder.salesLayout.setVisibility(View.INVISIBLE);
        }

        // Clears the bitmap left by a recycled row so the previous product's picture does not show
        // while the new one loads.
        holder.thumbView.setImageBitmap(null);

        if (item.getFeatures().size() > 0) {
            // A recycled row may have hidden the thumbnail for a product without images
            holder.thumbView.setVisibility(View.VISIBLE);

            // Only the first feature entry is used as the image source, and it is cast to String.
            // The listener captures this row's holder and toggles the loading indicator and the
            // no-image label as the load progresses.
            MainApplication.getInstance().getImageLoader()
                    .displayImage(ItemRepository.ensureValid((String) item.getFeatures().get(0), imageQuality),
                            holder.thumbView, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            holder.imageLoad.setVisibility(View.VISIBLE);
                            holder.noImageView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // Failure only hides the loading indicator; the no-image label keeps
                            // the visibility it already had.
                            holder.imageLoad.setVisibility(View.GONE);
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
            // Products with no features get a translated no-image message in place of the
            // thumbnail.
            holder.noImageView.setText(AppUtils.getTranslation("common", "alertNoImage"));
            holder.noImageView.setVisibility(View.VISIBLE);
            holder.imageLoad.setVisibility(View.GONE);
            holder.thumbView.setVisibility(View.GONE);
        }

        if(inDeleteMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind, so a recycled button reports the position of the
        // product it now shows.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.removeItem(position);
            }
        });

        holder.checkBox.setVisibility(View.INVISIBLE);

        return row;
    }

    /**
     * Ids are positions, so they shift whenever items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Sets the flag and rebinds so each visible row shows its delete button.
     */
    public void enableDeleteMode() {
        inDeleteMode = true;
        notifyDataSetChanged();
    }

    /**
     * Clears the flag and rebinds, hiding the delete buttons again.
     */
    public void disableDeleteMode() {
        inDeleteMode  = false;
        notifyDataSetChanged();
    }
}
