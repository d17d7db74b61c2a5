/*
 * Full-screen, non-cancellable splash dialog that shows a logo image, schedules a SplashTimerTask
 * on a Timer after splash_screen_time_millis, and fades the logo out when the user taps to skip.
 * startSplashTimer loads the image into logoView, so logoView must be bound first; SplashScreen
 * binds it and then calls startSplashTimer from onViewChanged. The timer field links
 * startSplashTimer to onSkipClick.
 */
package com.ralnomex.corporate.ui.screens.splash;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.util.AppUtils;

import java.util.Timer;

public class SplashDialog extends DialogFragment {

	ImageView logoView;

	public SplashDialog() {
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);

		setCancelable(false);
	}

	public void fadeOut() {
		// getResources needs an attached activity, so a detached dialog skips the fade.
		if (getActivity() != null) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			alphaAnimation.setDuration(getResources().getInteger(R.integer.screen_fade_duration));
			alphaAnimation.setInterpolator(new DecelerateInterpolator());
			alphaAnimation.setAnimationListener(new FadeOutListener(this));
			logoView.startAnimation(alphaAnimation);
		}
	}

	public void onSkipClick(View view) {

		if (timer != null) {
			// Cancelling the Timer drops the scheduled task, so it cannot run after the skip.
			timer.cancel();
		}

		fadeOut();
	}

	@SuppressWarnings(value = { "deprecation" })
	void startSplashTimer() {

		loadSplashImage();

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// 0x000000 has a zero alpha byte, so the window background is transparent.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x000000));

		timer = new java.util.Timer();
		timer.schedule(new SplashTimerTask(this),
				getResources().getInteger(R.integer.splash_screen_time_millis));
	}

	Timer timer = null;

	private void loadSplashImage() {
		String splashUrl = AppUtils.getSplashSrc(getActivity());
		MainApplication.getInstance().getImageLoader().displayImage(splashUrl, logoView, new SplashImageCallback(this));
	}
}
