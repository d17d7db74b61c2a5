package com.ralnomex.corporate.ui.screens.splash;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Listener of the splash image load. The image loader puts the image in the splash's view itself,
 * so nothing more is done here.
 */
public class SplashImageCallback extends SimpleImageLoadingListener {

	private final SplashDialog splash;

	public SplashImageCallback(SplashDialog splash) {
		this.splash = splash;
	}
}
