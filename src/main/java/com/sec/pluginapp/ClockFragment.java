/*
 * Tab page that lets the user pick one of five clock archives. Each image button writes an asset
 * file name into the static selectedClock field and shows a short toast. RequestReceiver later
 * reads that field to choose which asset to send, so the choice is shared by the whole process
 * rather than kept per fragment. The value lives only in memory and goes back to the default when
 * the process restarts.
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

public class ClockFragment extends Fragment{
	
	/**
	 * Asset name that RequestReceiver opens from the app's assets. It starts as the first clock,
	 * so a broadcast that arrives before any click still has a name to open.
	 */
	public static String selectedClock = "clock.zip";
	
	/**
	 * Public no-argument constructor, which the framework needs in order to recreate the fragment.
	 */
	public ClockFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)	{
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View v = inflator.inflate(R.layout.clocks_frag, container, false);
		
		final ImageButton imageButtonClk1 = (ImageButton)v.findViewById(R.id.imageButtonClk1);
        imageButtonClk1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Each button only overwrites the name; nothing is sent until RequestReceiver
				// runs.
				selectedClock = "clock.zip";
				Toast.makeText(getActivity(), "Clock 1 is selected!",  Toast.LENGTH_SHORT).show();
				
			}
        	
        });
        final ImageButton imageButtonClk2 = (ImageButton)v.findViewById(R.id.imageButtonClk2);
        imageButtonClk2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				selectedClock = "clock2.zip";
				Toast.makeText(getActivity(), "Clock 2 is selected!",  Toast.LENGTH_SHORT).show();
				
			}
        	
        });
        
        final ImageButton imageButtonClk3 = (ImageButton)v.findViewById(R.id.imageButtonClk3);
        imageButtonClk3.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				selectedClock = "clock3.zip";
				Toast.makeText(getActivity(), "Clock 3 is selected!",  Toast.LENGTH_SHORT).show();
				
			}
        	
        });
        
        final ImageButton imageButtonClk4 = (ImageButton)v.findViewById(R.id.imageButtonClk4);
        imageButtonClk4.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				selectedClock = "clock4.zip";
				Toast.makeText(getActivity(), "Clock 4 is selected!",  Toast.LENGTH_SHORT).show();
				
			}
        	
        });
        
        final ImageButton imageButtonClk5 = (ImageButton)v.findViewById(R.id.imageButtonClk5);
        imageButtonClk5.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				selectedClock = "clock5.zip";
				Toast.makeText(getActivity(), "Clock 5 is selected!",  Toast.LENGTH_SHORT).show();
				
			}
        	
        });
		
		return v;
	}

}
