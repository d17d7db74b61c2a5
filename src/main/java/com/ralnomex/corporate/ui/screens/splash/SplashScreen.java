/*
 * Concrete splash dialog that inflates screen_splash. Once the view is created, onViewChanged
 * binds logoView, makes a tap on the wholeScreen view skip the splash, and starts the timer.
 * onCreate installs this instance's notifier while init registers the listener, so the
 * registration lands on it, then restores the previous notifier. onDestroyView drops contentView
 * and logoView, after which internalFindViewById returns null.
 */
package com.ralnomex.corporate.ui.screens.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnomex.corporate.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashScreen extends SplashDialog implements HasViews, OnViewChangedListener {

	private View contentView;
	private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

	public SplashScreen() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
		init(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null whenever no view exists, as before onCreateView or after onDestroyView.
		return contentView == null ? null : contentView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// SplashDialog supplies no view, so the layout is always inflated here and kept for
		// internalFindViewById.
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.screen_splash, container, false);
		}
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView = null;
		logoView = null;
	}

	private void init(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// contentView is already set by onCreateView, so onViewChanged can look up views through
		// it.
		onViewChangedNotifier.notifyViewChanged(this);
	}

	public static SplashScreenBuilder builder() {
		return new SplashScreenBuilder();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Views come from internalFindViewById, so this must run while contentView is set. logoView can still be
		// null if the layout lacks that id.
		logoView = hasViews.internalFindViewById(R.id.splashImageView);
		View wholeScreen = hasViews.internalFindViewById(R.id.wholeScreen);
		// The tap handler is set only when the layout has that id; the timer starts either way.
		if (wholeScreen != null) {
			wholeScreen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onSkipClick(view);
				}
			});
		}
		startSplashTimer();
	}

}
