/*
 * Builds a WebViewScreen with its arguments. withUrl and withGoHomeOnBack store values under "url"
 * and "goHomeOnBack", the keys WebViewScreen reads in onCreate.
 */
package com.ralnomex.corporate.ui.screens.webview;

import org.androidannotations.api.builder.FragmentBuilder;

public class WebViewBuilder extends FragmentBuilder<WebViewBuilder, WebViewFragment> {
	@Override
	public WebViewFragment build() {

		WebViewScreen fragment = new WebViewScreen();
		fragment.setArguments(args);

		return fragment;
	}

	public WebViewBuilder withUrl(String url) {
		args.putString("url", url);

		return this;
	}

	public WebViewBuilder withGoHomeOnBack(Boolean goHome) {
		args.putSerializable("goHomeOnBack", goHome);

		return this;
	}

}
