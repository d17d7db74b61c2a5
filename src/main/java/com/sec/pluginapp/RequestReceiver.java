/*
 * On any received broadcast, reads the currently selected clock asset into memory and broadcasts
 * it to an external package, then broadcasts the selected wallpaper's drawable id. Both choices
 * come from the static fields that ClockFragment and WallpaperFragment set.
 */
package com.sec.pluginapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;

public class RequestReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent("com.samsung.android.gearfit.styleclock.SET_CLOCK");
        i.setPackage("com.samsung.android.wms");

        InputStream is = null;
		try {
			is = context.getAssets().open(ClockFragment.selectedClock);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        byte[] zipData = null;
		try {
			zipData = new byte[is.available()];
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			is.read(zipData);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

        // The extras carry the raw archive bytes, a fixed vertical orientation and this app's
        // package name.
        i.putExtra("zipData", zipData);    // ZIP data to set style clock
        i.putExtra("orientation", "vertical");
        i.putExtra("packageName", context.getPackageName());
        context.sendBroadcast(i);
        
    	Intent i1 = new Intent("com.samsung.android.gearfit.wallpaper.SET_WALLPAPER");
    	i1.putExtra("packageName", context.getPackageName());
    	// Sends the drawable's resource id rather than image bytes, together with this app's
    	// package name.
    	i1.putExtra("drawableId", WallpaperFragment.selectedWallpaper);
    	i1.putExtra("isVertical", true);
    	i1.putExtra("fillMode", "fitToScreen");
    	
    	context.sendBroadcast(i1);
    }

}
