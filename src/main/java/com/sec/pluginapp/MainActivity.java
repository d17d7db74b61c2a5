/*
 * Hosts two swipeable pages, wallpapers and then clocks, and mirrors them as action bar tabs.
 * Swiping selects the matching tab, and tapping a tab moves the pager. For this to work, the tab
 * order must match the page order of PagerAdapter.
 */
package com.sec.pluginapp;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.ralnomex.corporate.R;

public class MainActivity extends AppCompatActivity {
	
	PagerAdapter adapter;
	ViewPager pager;
	ActionBar actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_gear);
		
		adapter = new PagerAdapter(getSupportFragmentManager());
		
		pager = (ViewPager)findViewById(R.id.pager);
		// Keeps the tab selection in step with swipes; the page position maps directly to the tab
		// index.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
			{
			   

		      public void onPageSelected(int position)
		      {
		    	  actionBar = MainActivity.this.getSupportActionBar();
		    	  actionBar.setSelectedNavigationItem(position);
		      }
		   });
		
		pager.setAdapter(adapter);
		
		actionBar = getSupportActionBar();
		// tab navigation mode
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		ActionBar.TabListener tabListener = new ActionBar.TabListener()
		{

		    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
		    {
		    	pager.setCurrentItem(tab.getPosition());
		    }

		    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
		    {

		    }

		    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
		    {

		    }

		};
		// Tabs are added in pager order: tab 0 must match page 0 (wallpapers) and tab 1 must match
		// page 1 (clocks).
		ActionBar.Tab tab0 = actionBar.newTab().setText("Wallpapers").setTabListener(tabListener);
		actionBar.addTab(tab0);
		
		ActionBar.Tab tab1 = actionBar.newTab().setText("Clocks").setTabListener(tabListener);
		actionBar.addTab(tab1);
		
		
	}
}
