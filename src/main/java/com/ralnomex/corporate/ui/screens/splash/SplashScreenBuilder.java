package com.ralnomex.corporate.ui.screens.splash;

public class SplashScreenBuilder extends org.a.a.a.b_2<SplashScreenBuilder, SplashDialog> {
	public SplashDialog a() {

		// Returns the SplashScreen subclass, which inflates and binds the splash layout.
		SplashScreen fragment = new SplashScreen();
		fragment.setArguments(a);

		return fragment;
	}
}
