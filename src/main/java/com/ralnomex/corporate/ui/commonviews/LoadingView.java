/*
 * Shows and hides a spinning loader. A subclass assigns the two child fields after inflating its
 * layout, and both methods depend on them.
 */
package com.ralnomex.corporate.ui.commonviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnomex.corporate.R;

public class LoadingView extends RelativeLayout {

	Context context;

	public LoadingView(Context context) {
		super(context);
		this.context = context;

	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	RelativeLayout loaderLayout;

	ImageView loader;

	/**
	 * Loads a new Animation instance on every call.
	 */
	public void showLoader() {
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.loading_anim);

		loader.startAnimation(animation);
		loaderLayout.setVisibility(View.VISIBLE);
	}

	public void hideLoader() {
		// GONE removes the layout from measurement as well as from sight.
		loader.setAnimation(null);
		loaderLayout.setVisibility(View.GONE);
	}

}
