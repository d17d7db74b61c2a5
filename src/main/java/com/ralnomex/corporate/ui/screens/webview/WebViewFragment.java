/*
 * In-app browser screen that loads a URL into a WebView under a loading overlay and adds the
 * analytics tracker's app parameters to every URL it loads. When offline it shows a
 * no-connectivity view instead. WebViewScreen sets session, url and goHomeOnBack in onCreate, then
 * binds container and webView before calling setupViews, so those fields must be set first.
 * screenType, read from the session in onViewCreated, and goHomeOnBack together pick the top bar,
 * the sliding lock and what the back button does. The instance is retained across configuration
 * changes.
 */
package com.ralnomex.corporate.ui.screens.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.ui.commonviews.LoaderView_;
import com.ralnomex.corporate.ui.commonviews.LoadingView;
import com.ralnomex.corporate.ui.commonviews.NoConnectionView;
import com.ralnomex.corporate.ui.commonviews.NoConnectivityView;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.util.AnalyticsTracker;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;

import java.util.Map;
import java.util.Set;

public class WebViewFragment extends Fragment implements TopBarListener {
	private int screenType = 0;

	public WebViewFragment() {
		setRetainInstance(true);
	}

	String url;
	RelativeLayout container;
	WebView webView;

	MainPreferences session;
	MainApplication app;
	LoadingView loader;
	NoConnectionView errorView;
	Boolean goHomeOnBack;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Stored because showLoader and onLeftClicked read it later; it is set here before
		// setupViews runs.
		screenType = session.getCountryType().get();
		
		// goHomeOnBack is unboxed, so it must have been supplied through WebViewBuilder.
		if (goHomeOnBack) {
			if(screenType == 1) {
				TopBarView.installOnActionBar((MainActivity) getActivity(),
						TopBarStyle.HOME, this, false);
				TopBarView.setRightImageDrawable(getResources().getDrawable(R.drawable.ic_profile));
			} else {
				TopBarView.installOnActionBar((MainActivity) getActivity(),
						TopBarStyle.LOGO_BACK, this, false);
				TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
			}
		} else {
			TopBarView.installOnActionBar((MainActivity) getActivity(),
					TopBarStyle.NO_TOPBAR, this, false);
		}

	}

	void setupViews() {
		// The loader must exist before setupWebView, which shows it and uses it in the page
		// callbacks.
		showLoader();
		setupWebView();
	}

	private void showLoader() {
		if(screenType == 1)
			ScreenNavigator.unlockSliding();
		else
			ScreenNavigator.lockSliding();

		loader = LoaderView_.build(getActivity());

		container.addView(loader);
	}

	private void setupWebView() {
		// Offline, only the error view is added on top; the loader added earlier stays in the
		// container and no page is loaded.
		if (!AppUtils.isNetworkAvailable(getActivity())) {
			errorView = NoConnectivityView.build(getActivity());

			container.addView(errorView);
		} else {
			WebSettings webSettings = webView.getSettings();

			webSettings.setGeolocationEnabled(true);
			webSettings.setSupportZoom(false);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setSaveFormData(true);
			webSettings.setSavePassword(true);
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setDomStorageEnabled(true);

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					loader.showLoader();

					url = appendAnalyticsParams(url);

					view.loadUrl(url);

					// The parameter, not the url field, gets the tracker parameters; returning
					// true after loadUrl keeps the WebView from also loading the unmodified link.
					return true;
				}

				@Override
				public void onPageStarted(WebView webView, String url, Bitmap favicon) {
					super.onPageStarted(webView, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					loader.hideLoader();
				}

				@Override
				public void onScaleChanged(WebView view, float oldScale, float newScale) {
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description,
						String failingUrl) {

				}
			});

			if (!goHomeOnBack) {
				webView.setWebChromeClient(new WebChromeClient() {

					@Override
					public boolean onJsAlert(WebView view, String url, String message,
							JsResult result) {
						return super.onJsAlert(view, url, message, result);
					}

				});
			}
			
			// History is cleared before loading, so the canGoBack check in onLeftClicked counts
			// only pages reached from here.
			webView.clearHistory();
			webView.clearView();

			loader.showLoader();

			if (url != null) {
				// The field keeps the result, so a later setup appends again; tracker keys replace
				// same-named query keys, so repeating this does not duplicate them.
				url = appendAnalyticsParams(url);

				webView.loadUrl(url);
			}
		}
	}

	// Puts the tracker's app parameters first, keeping the page's other query parameters
	private String appendAnalyticsParams(String url) {

		Map<String, String> params = AnalyticsTracker.getInstance().getAppInfo();

		Set<String> paramKeys = params.keySet();

		// For tracker params {a=1} and a URL whose query is b=2&a=9, the new query is a=1&b=2: the
		// page's own a is dropped and b follows the tracker keys. Non-hierarchical URIs, such as
		// mailto: ones, are returned unchanged.
		Uri u = Uri.parse(url);
		if (!u.isHierarchical()) {
			return url;
		}
		Set<String> origParamKeys = u.getQueryParameterNames();

		Uri.Builder b = u.buildUpon().clearQuery();

		for (String key : paramKeys) {
			b.appendQueryParameter(key, params.get(key));
		}

		for (String key : origParamKeys) {
			if (!paramKeys.contains(key)) {
				// getQueryParameter returns only the first decoded value, so a repeated key such
				// as b=2&b=3 keeps just b=2.
				b.appendQueryParameter(key, u.getQueryParameter(key));
			}
		}

		return b.build().toString();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ScreenNavigator.unlockSliding();
	}

	@Override
	public void onRightClicked(TopBarView view) {
		ScreenNavigator.showUserMenu();

		AnalyticsTracker.getInstance().trackInteraction("", "", "", "user menu app", "display", "",
				0, null);
	}

	@Override
	public void onLeftClicked(TopBarView view) {
		// On the checkout success page the screen is closed outright instead of stepping back
		// through page history.
		if (!goHomeOnBack && webView.getUrl().contains("/checkout/onepage/success")) {

			TopBarView.installOnActionBar((MainActivity) getActivity(),
					TopBarStyle.NO_TOPBAR, this, false);
			ScreenNavigator.goBack(getActivity());
		} else {
			// Otherwise web history is used first; only when it is empty does the button open the
			// menu, go home or leave the screen.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				if (goHomeOnBack) {
					if(screenType == 1) {
						ScreenNavigator.showMenu();
						AnalyticsTracker.getInstance().trackInteraction("", "", "", "burger menu app", "display", "",
							0, null);
					} else {
						ScreenNavigator.showHome(getActivity());
					}
				} else {
					TopBarView.installOnActionBar((MainActivity) getActivity(),
							TopBarStyle.NO_TOPBAR, this, false);
					ScreenNavigator.goBack(getActivity());
				}
			}
		}
	}

	@Override
	public void onTitleClicked(TopBarView view) {
	}

	@Override
	public void onShopClicked(TopBarView view) {
		ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG);
	}

}
