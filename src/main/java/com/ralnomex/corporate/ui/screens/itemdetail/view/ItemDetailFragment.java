/*
 * Shows one product's image in a zoomable view, loaded asynchronously by the application's image
 * loader with this fragment as the loading listener. Once views exist, reload() requests the first
 * tag URL. If that load fails, the failure callback retries once with the first feature URL. A
 * spinner view is visible while loading. A translated no-image message replaces the image when the
 * product has no tags.
 */
package com.ralnomex.corporate.ui.screens.itemdetail.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.draderen.library.view.imagezoom.TouchableImageView;
import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.repositories.items.fetch.ItemRepository;
import com.ralnomex.corporate.ui.commonviews.Imageload;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.RefreshListener;

public class ItemDetailFragment extends Fragment implements ImageLoadingListener, RefreshListener {

    /**
     * Set from the "item" argument by ItemDetailFragmentInjected in onCreate, before any view
     * callback reads it.
     */
    Product2 item;

    TextView tvNoImage;

    TouchableImageView imgDetail;

    Imageload imageload;

    MainPreferences session;

    public ItemDetailFragment() {
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Allows at most one fallback load: it is cleared before the retry starts, so a failed feature
     * image does not retry again.
     */
    Boolean fallbackPending = true;

    /**
     * Called after the views are bound. The no-image text is set whether or not it ends up
     * visible.
     */
    void reload() {
        loadItemImage();
        onRefresh();
    }

    private void loadItemImage() {
        // Lets the user zoom out to 0.8, the level onLoadingComplete applies once the bitmap
        // arrives.
        imgDetail.setMinZoom(0.8f);

        // With no tags there is nothing to load, so the message replaces both the image and the
        // spinner.
        if (item.getTags().size() > 0) {
            MainApplication.getInstance().getImageLoader().displayImage(ItemRepository.ensureValid(item.getTags().get(0), session.getCountryId().get()),
                    imgDetail, displayOptions, this);
        } else {
            tvNoImage.setVisibility(View.VISIBLE);
            imgDetail.setVisibility(View.GONE);
            imageload.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        tvNoImage.setText(AppUtils.getTranslation("common", "alertNoImage"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The retained instance outlives its views, so they are dropped here. The completion and
        // failure callbacks check them for null.
        imageload = null;
        imgDetail = null;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        imageload.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (imageload != null) imageload.setVisibility(View.GONE);
        // The retry reuses the same options and listener, so its own failure returns here with
        // fallbackPending already false. The view check skips the retry after the view is
        // destroyed.
        if (fallbackPending && imgDetail != null && item.getFeatures().size() > 0) {
            fallbackPending = false;
            MainApplication.getInstance().getImageLoader().displayImage(
                    ItemRepository.ensureValid(item.getFeatures().get(0), session.getCountryId().get()),
                    imgDetail, displayOptions, this);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (imageload != null) imageload.setVisibility(View.GONE);
        if (imgDetail != null) imgDetail.zoomTo(0.8f);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    /**
     * Caches in memory and on disk and honours EXIF orientation. Decodes with power-of-two
     * subsampling into ARGB_8888. Fades in over 300 ms for network and disk loads, but not for
     * memory hits.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .postProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    try {
                        int maxWidth = getResources().getDisplayMetrics().widthPixels;
                        int maxHeight = getResources().getDisplayMetrics().heightPixels;
                        int imgWidth = bitmap.getWidth();
                        int imgHeight = bitmap.getHeight();

                        float widthRatio = maxWidth / (float) imgWidth;
                        float heightRatio = maxHeight / (float) imgHeight;
                        // The smaller ratio keeps the whole image on screen at its aspect ratio.
                        // On a 1080x1920 screen, a 540x720 image gives 2.0 and 2.67, so it is
                        // scaled by 2.0 to 1080x1440.
                        float ratio = Math.min(widthRatio, heightRatio);

                        // Only upscaling happens: an image that already reaches the screen size in
                        // either dimension is returned unchanged.
                        if (ratio > 1) {
                            int newWidth = (int) (imgWidth * ratio);
                            int newHeight = (int) (imgHeight * ratio);

                            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                        } else {
                            return bitmap;
                        }
                    } catch (Throwable e) {
                        return bitmap;
                    }
                }
            })
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FadeInBitmapDisplayer(300, true, true, false))
            .build();

    // Runs once the fragment arguments have been read
    void emptyHook() {
    }
}
