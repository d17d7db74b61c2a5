/*
 * Receives a chosen Variant, or a close request, from SizeListView.
 */
package com.ralnomex.corporate.ui.commonviews;

import com.ralnomex.corporate.model.Variant;

public interface SizeListListener {
	public void onSizeSelected(Variant item);
	public void onCloseRequested(SizeListView view);
}
