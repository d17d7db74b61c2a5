package com.sec.pluginapp;

import android.os.Bundle;
import android.support.v4.app.ao;
import android.support.v4.view.ViewPager;
import android.support.v4.view.bd;
import android.support.v7.app.d;
import android.support.v7.app.e;
import android.support.v7.app.l;

import com.ralnomex.corporate.R;

/**
 * Hosts a two-page pager whose pages and action bar tabs are kept in step by position.
 */
public class MainActivity extends l {
	
	PagerAdapter adapter;
	ViewPager pager;
	android.support.v7.app.a_2 actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_gear);
		
		adapter = new PagerAdapter(getSupportFragmentManager());
		
		pager = (ViewPager)findViewById(R.id.pager);
		// Page changes are passed to the action bar by position, so page order must match tab
		// order.
		pager.setOnPageChangeListener(new bd()
			{
			   

		      public void a(int position)
		      {
		    	  actionBar = MainActivity.this.b();
		    	  actionBar.a(position);
		      }
		   });
		
		pager.setAdapter(adapter);
		
		actionBar = b();
		// tab navigation mode
		actionBar.c(2);
		
		e tabListener = new e()
		{

		    public void a(d tab, ao ft)
		    {
		    	pager.setCurrentItem(tab.a());
		    }

		    public void b(d tab, ao ft)
		    {

		    }

		    public void c(d tab, ao ft)
		    {

		    }

		};
		// Both tabs share one listener, and selecting a tab moves the pager to that tab's
		// position.
		d tab0 = actionBar.c().a("Wallpapers").a(tabListener);
		actionBar.a(tab0);
		
		d tab1 = actionBar.c().a("Clocks").a(tabListener);
		actionBar.a(tab1);
		
		
	}
}
