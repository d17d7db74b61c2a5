/*
 * Concrete video screen that builds the fragment's state in onCreate, inflates screen_videoplayer,
 * and starts playback once the view is created. onCreate installs this instance's notifier while
 * init registers the listener, so the registration lands on it, then restores the previous
 * notifier. onViewCreated first lets VideoPlayerFragment install the top bar, then notifies
 * onViewChanged, which calls playVideo each time a view is created.
 */
package com.ralnomex.corporate.ui.screens.videoplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.util.MainPreferences;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoPlayerScreen extends VideoPlayerFragment implements HasViews, OnViewChangedListener {

	private View contentView;
	private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

	public VideoPlayerScreen() {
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
		return contentView == null ? null : contentView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// VideoPlayerFragment supplies no view, so the layout is always inflated here and kept for
		// internalFindViewById.
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.screen_videoplayer, container, false);
		}
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView = null;
	}

	private void init(Bundle savedInstanceState) {
		// Because the instance is retained, onCreate and this setup run once, while playVideo runs
		// for every new view.
		session = new MainPreferences(getActivity());
		injectFragmentArguments();
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier.notifyViewChanged((HasViews) this);
	}

	public static VideoPlayerBuilder builder() {
		return new VideoPlayerBuilder();
	}

	private void injectFragmentArguments() {
		Bundle arguments = getArguments();
		// Without the key, videoUrl stays null.
		if (arguments != null && arguments.containsKey("urlVideo")) {
			videoUrl = arguments.getString("urlVideo");
		}
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		playVideo();
	}

}
