/*
 * Mirrors the photo download state onto the shop detail screen's spinner and no-image label. The
 * spinner shows while loading. The label shows after a failure or cancellation. Both are hidden on
 * success, when the photo view also takes the picture's proportions.
 */
package com.ralnomex.corporate.ui.screens.shop;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadListener implements ImageLoadingListener {

	final ShopDetailFragment fragment;

	ImageLoadListener(ShopDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		fragment.imageLoader.setVisibility(View.VISIBLE);
		fragment.noImageText.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason reason) {
		fragment.imageLoader.setVisibility(View.GONE);
		fragment.noImageText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		fragment.imageLoader.setVisibility(View.GONE);
		fragment.noImageText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		fragment.imageLoader.setVisibility(View.GONE);
		fragment.noImageText.setVisibility(View.GONE);
		// Passes the loaded bitmap's width and height so the aspect-locked photo view can size
		// itself to that ratio.
		fragment.photo.setAspectRatio(loadedImage.getWidth(), loadedImage.getHeight());
	}

}
