/*
 * Base for a full-screen dialog that hosts one child screen at a time in a container, chosen by
 * Destination. Subclasses set preferences, backgroundImage and screenType, then call setupDialog
 * once the view exists. setupDialog shows the splash background on first run, installs a back-key
 * handler and opens screenType at history position 0. showScreen swaps the child fragment and
 * records the destination in screenHistory.
 */
package com.ralnomex.corporate.ui.dialogs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.ui.screens.license.ConditionFragment;
import com.ralnomex.corporate.ui.screens.country.CountryListInjectedFragment;
import com.ralnomex.corporate.ui.screens.country.CountrySelectorScreen;
import com.ralnomex.corporate.ui.screens.login.LoginFragmentWithBindings;
import com.ralnomex.corporate.ui.screens.messages.ScreenMessagesFragment;
import com.ralnomex.corporate.ui.screens.newsletter.NewsletterScreen;
import com.ralnomex.corporate.ui.screens.shoppingbag.ShoppingBagFragment2;
import com.ralnomex.corporate.ui.screens.wishlist.WishlistFragment_;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;

import java.util.ArrayList;

public class BaseDialogFragment extends DialogFragment
{
	MainPreferences preferences;

	ImageView backgroundImage;

	/**
	 * Screen opened first by setupDialog; it must be set before setupDialog runs, because
	 * showScreen switches on it.
	 */
	Destination screenType;

	ArrayList<Destination> screenHistory = new ArrayList<Destination>();

	/**
	 *	Lifecycle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Frameless Holo Light dialog that is not cancelable, so the back key does not dismiss it
		// by itself; back is handled by the key listener set in loadBackground.
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
		setCancelable(false);
	}

	/**
	 *	Events
	 */
	public void onActionClick(View v)
	{
		// Only when isFirstRun().get() is false does a tap remove the tablet fragment; otherwise it
		// does nothing.
		if (!preferences.isFirstRun().get()) {
			ScreenNavigator.removeTabletFragment(getActivity());
		}
	}

	/**
	 *	Sets up the dialog: loads the background, shows the first screen and clears the window background
	 */
	void setupDialog()
	{
		loadBackground();
		// Position 0 makes the first screen overwrite any existing head of the history.
		showScreen(screenType, 0);

		int feature = Window.FEATURE_NO_TITLE;
		getDialog().getWindow().requestFeature(feature);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 *	Loads the splash background on first run and handles the back key
	 */
	private void loadBackground()
	{
		// On first run the splash image is loaded into the background view; otherwise
		// backgroundImage keeps whatever visibility the layout gives it.
		if (preferences.isFirstRun().get()) {
			String src = AppUtils.getSplashSrc(getActivity());

			// The background is shown behind the dialog
			int visibility = View.VISIBLE;
			backgroundImage.setVisibility(visibility);

			ImageLoader imageLoader = MainApplication.getInstance().getImageLoader();
			// Every callback is empty; the listener only fills the displayImage parameter.
			ImageLoadingListener imageLoadingListener = new ImageLoadingListener()
			{
				@Override
				public void onLoadingStarted(String s, View view) { }

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) { }

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) { }

				@Override
				public void onLoadingCancelled(String s, View view) { }
			};

			imageLoader.displayImage(src, backgroundImage, imageLoadingListener);
		}

		// Focusable in touch mode so the root view receives key events and the listener below sees
		// the back key.
		getView().setFocusableInTouchMode(true);
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Acts only on back events that are not ACTION_DOWN, such as the release, so one
				// press calls goBack once and the down event passes through unconsumed.
				if (event.getAction() != KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					ScreenNavigator.goBack(getActivity());
					return true;
				} else {
					return false;
				}
			}
		});

	}

	/**
	 *	Sets up the screen to be shown and records it in the screen history at the given position
	 *
	 *	@param destination
	 */
	public void showScreen(Destination destination, int pos)
	{
		// A destination with no case here leaves newFragment null; a null destination throws
		// NullPointerException at the switch.
		Fragment newFragment = null;

		switch (destination)
		{
			case LOGIN:
				newFragment = LoginFragmentWithBindings.builder().build();
				break;
			case LOGIN_THEN_SHOPPING_BAG:
				newFragment = LoginFragmentWithBindings.builder().setComesFromShoppingBag(true).build();
				break;
			case SHOPPING_BAG:
				newFragment = ShoppingBagFragment2.builder().build();
				break;
			case FAV:
				newFragment = WishlistFragment_.builder().build();
				break;
			case NEWSLETTER:
				newFragment = NewsletterScreen.builder().build();
				break;
			case MESSAGE:
				newFragment = ScreenMessagesFragment.builder().build();
				break;
			case CONDITIONS:
				newFragment = ConditionFragment.builder().build();
				break;
			case LangMain:
				newFragment = CountrySelectorScreen.builder().build();
				break;
			case LangCountry:
				newFragment = CountryListInjectedFragment.builder().setCountryList(true).build();
				break;
			case LangList:
				newFragment = CountryListInjectedFragment.builder().setCountryList(false).build();
				break;
		}

		// Appends when pos is past the end, otherwise overwrites: with history [A, B], pos 1
		// replaces B, while pos 5 appends at index 2, not 5.
		if (screenHistory.size() - 1 < pos) {
			screenHistory.add(destination);
		} else {
			screenHistory.set(pos, destination);
		}

		// Replacing within the child fragment manager keeps only one screen in
		// fragmentContainerTablet, and no back-stack entry is added.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.fragmentContainerTablet, newFragment);
		transaction.commit();
	}

}
