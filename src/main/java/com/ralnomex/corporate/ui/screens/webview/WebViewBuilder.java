package com.ralnomex.corporate.ui.screens.webview;

public class WebViewBuilder extends org.a.a.a.b_2<WebViewBuilder, WebViewFragment> {
	public WebViewFragment a() {

		WebViewScreen fragment = new WebViewScreen();
		fragment.setArguments(a);

		return fragment;
	}

	public WebViewBuilder withUrl(String url) {
		a.putString("url", url);

		return this;
	}

	public WebViewBuilder withGoHomeOnBack(Boolean goHome) {
		// Stored as Serializable. WebViewScreen reads it back with getSerializable under the same
		// key.
		a.putSerializable("goHomeOnBack", goHome);

		return this;
	}

}
