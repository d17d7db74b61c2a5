package com.ralnomex.corporate.ui.screens.splash;

import com.ralnomex.corporate.main.MainApplication;

import java.util.TimerTask;

/**
 * Ends the splash when its time is up. The timer runs on its own thread, so the fade is posted to
 * the main thread.
 */
public class SplashTimerTask extends TimerTask {

	private final SplashDialog splash;

	public SplashTimerTask(SplashDialog splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		MainApplication.getInstance().getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				splash.fadeOut();
			}
		});
	}
}
