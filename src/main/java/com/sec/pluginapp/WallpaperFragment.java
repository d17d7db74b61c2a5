/*
 * Tab page offering five wallpapers. Each image button stores a drawable resource id in the static
 * selectedWallpaper field and shows a short toast. RequestReceiver reads that field when it sends
 * the wallpaper, so the selection is shared by the whole process. It is held only in memory and
 * goes back to the first wallpaper when the process restarts.
 */
package com.sec.pluginapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralnomex.corporate.R;

public class WallpaperFragment extends Fragment{
	
	/**
	 * Holds a drawable resource id, not an image. It defaults to the first wallpaper, so a
	 * broadcast that arrives before any click still has a value.
	 */
	public static int selectedWallpaper = R.drawable.wallpaper;

	/**
	 * Public no-argument constructor, which the framework needs in order to recreate the fragment.
	 */
	public WallpaperFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)	{
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View v = inflator.inflate(R.layout.backgrounds_frag, container, false);
        
        final ImageButton imageButtonBg1 = (ImageButton)v.findViewById(R.id.imageButtonBg1);
        imageButtonBg1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Clicking only records the id; nothing is sent until RequestReceiver runs.
				selectedWallpaper =  R.drawable.wallpaper;
				Toast.makeText(getActivity(), "Wallpaper 1 selected!",  Toast.LENGTH_SHORT).show();
			}
        	
        });
        final ImageButton imageButtonBg2 = (ImageButton)v.findViewById(R.id.imageButtonBg2);
        imageButtonBg2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				selectedWallpaper =  R.drawable.wallpaper2;
				Toast.makeText(getActivity(), "Wallpaper 2 selected!",  Toast.LENGTH_SHORT).show();
			}
        	
        });
        
        final ImageButton imageButtonBg3 = (ImageButton)v.findViewById(R.id.imageButtonBg3);
        imageButtonBg3.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				selectedWallpaper =  R.drawable.wallpaper3;
				Toast.makeText(getActivity(), "Wallpaper 3 selected!",  Toast.LENGTH_SHORT).show();
			}
        	
        });
        
        final ImageButton imageButtonBg4 = (ImageButton)v.findViewById(R.id.imageButtonBg4);
        imageButtonBg4.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				selectedWallpaper =  R.drawable.wallpaper4;
				Toast.makeText(getActivity(), "Wallpaper 4 selected!",  Toast.LENGTH_SHORT).show();
			}
        	
        });
        
        final ImageButton imageButtonBg5 = (ImageButton)v.findViewById(R.id.imageButtonBg5);
        imageButtonBg5.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				selectedWallpaper =  R.drawable.wallpaper5;
				Toast.makeText(getActivity(), "Wallpaper 5 selected!",  Toast.LENGTH_SHORT).show();
			}
        	
        });
		
		return v;
	}

}
