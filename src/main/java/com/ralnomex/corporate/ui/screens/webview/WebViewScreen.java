/*
 * Concrete web screen whose onCreate fills session, url, goHomeOnBack and app from preferences,
 * arguments and the application context. The view comes from screen_webview, and once it is
 * created onViewChanged binds container and webView and calls setupViews. onViewCreated runs the
 * WebViewFragment top-bar setup, which reads screenType, before notifying, so screenType is ready
 * when showLoader uses it. onCreate swaps in this instance's notifier during init so the listener
 * registers on it, then restores the previous notifier.
 */
package com.ralnomex.corporate.ui.screens.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.main.AppContext_;
import com.ralnomex.corporate.util.MainPreferences;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewScreen extends WebViewFragment implements HasViews, OnViewChangedListener {

	private View contentView;
	private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

	public WebViewScreen() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
		// init runs before super.onCreate; getActivity is already available because the fragment
		// is attached before onCreate.
		init(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return contentView == null ? null : contentView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		contentView = super.onCreateView(inflater, parent, savedInstanceState);
		// WebViewFragment supplies no view, so this layout is always the one inflated.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.screen_webview, parent, false);
		}
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView = null;
		// The fragment is retained, so view references are dropped to avoid keeping the old
		// hierarchy. onViewChanged binds them again.
		container = null;
		webView = null;
	}

	private void init(Bundle savedInstanceState) {
		session = new MainPreferences(getActivity());
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		injectFragmentArguments();
		app = AppContext_.getInstance();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier.notifyViewChanged((HasViews) this);
	}

	public static WebViewBuilder builder() {
		return new WebViewBuilder();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		container = (RelativeLayout) hasViews.internalFindViewById(R.id.rlMain);
		webView = (WebView) hasViews.internalFindViewById(R.id.webView);
		// Both views must be bound before setupViews, which adds views to container and configures
		// webView.
		setupViews();
	}

	private void injectFragmentArguments() {
		Bundle arguments = getArguments();
		// Missing keys leave url or goHomeOnBack at null.
		if (arguments != null) {
			if (arguments.containsKey("url")) {
				url = arguments.getString("url");
			}
			if (arguments.containsKey("goHomeOnBack")) {
				goHomeOnBack = (Boolean) arguments.getSerializable("goHomeOnBack");
			}
		}
	}
}
