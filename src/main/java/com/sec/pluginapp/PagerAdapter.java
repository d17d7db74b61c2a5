/*
 * Supplies the two pages: position 0 gives a WallpaperFragment and position 1 gives a
 * ClockFragment.
 */
package com.sec.pluginapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class PagerAdapter extends FragmentPagerAdapter {

	public PagerAdapter(FragmentManager fm) {
		super(fm);

	}

	@Override
	public Fragment getItem(int arg0) {
		switch (arg0) {
		case 0:
			return new WallpaperFragment();
		case 1:
			return new ClockFragment();
		default:
			return null;
		}

	}

	@Override
	public int getCount() {

		// Must match the cases in getItem, since any other position returns null.
		return 2;
	}
}
