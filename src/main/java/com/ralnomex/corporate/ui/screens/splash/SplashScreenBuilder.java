/*
 * Builder whose build returns a SplashScreen carrying the builder's arguments, typed as
 * SplashDialog.
 */
package com.ralnomex.corporate.ui.screens.splash;

import org.androidannotations.api.builder.FragmentBuilder;

public class SplashScreenBuilder extends FragmentBuilder<SplashScreenBuilder, SplashDialog> {
	@Override
	public SplashDialog build() {

		SplashScreen fragment = new SplashScreen();
		fragment.setArguments(args);

		return fragment;
	}
}
