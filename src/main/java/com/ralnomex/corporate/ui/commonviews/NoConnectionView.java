/*
 * Shows a translated two-line no-connection message. A subclass finds the two TextViews and calls
 * refresh once it has them.
 */
package com.ralnomex.corporate.ui.commonviews;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.util.AppUtils;

public class NoConnectionView extends LinearLayout {

	Context context;

	public NoConnectionView(Context context) {
		super(context);
		this.context = context;
	}

	TextView titleText;
	TextView messageText;

	void refresh() {
		bindText();
	}

	/**
	 * Both TextViews must already be assigned. The method can be called again to reapply the
	 * current translations.
	 */
	public void bindText() {
		Typography.applyStyle(titleText, 7);
		Typography.applyStyle(messageText, 7);
		titleText.setText(AppUtils.getTranslation("common",
				"alertErrorNoConnectionViewLine1"));
		messageText.setText(AppUtils.getTranslation("common",
				"alertErrorNoConnectionViewLine2"));
	}

}
