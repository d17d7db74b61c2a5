/*
 * Shows a looping loading indicator. Each constructor first gets a LayoutInflater and then
 * inflates a layout that holds an image into this RelativeLayout. It then starts the loading
 * animation on that image, so the indicator is already animating when the view is created.
 */
package com.ralnomex.corporate.ui.commonviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnomex.corporate.R;

public class Imageload extends RelativeLayout {

	/**
	 * Every constructor sets this before calling inflateLoader, because inflateLoader needs it.
	 */
	LayoutInflater inflater;

	public Imageload(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initializing the layout inflater
		inflater = LayoutInflater.from(context);
		inflateLoader(context);
	}

	public Imageload(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		inflateLoader(context);
	}

	public Imageload(Context context) {
		super(context);

		inflater = LayoutInflater.from(context);
		inflateLoader(context);
	}

	public void inflateLoader(Context context) {
		// Passing true attaches the inflated layout to this view, which lets findViewById below
		// find the loader image.
		inflater.inflate(R.layout.view_load_image, this, true);
		ImageView loader = (ImageView) findViewById(R.id.loader);

		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.loading_anim);

		loader.startAnimation(animation);

	}

}
