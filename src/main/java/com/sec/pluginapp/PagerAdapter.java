package com.sec.pluginapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.am;
import android.support.v4.app.x;

public class PagerAdapter extends am {

	public PagerAdapter(x fm) {
		super(fm);

	}

	@Override
	public Fragment a(int arg0) {
		// Position 0 is wallpapers and 1 is clocks. Any other position yields null.
		switch (arg0) {
		case 0:
			return new WallpaperFragment();
		case 1:
			return new ClockFragment();
		default:
			return null;
		}

	}

	/**
	 * Always 2, matching the two cases above and the two tabs.
	 */
	@Override
	public int b() {

		return 2;
	}
}
