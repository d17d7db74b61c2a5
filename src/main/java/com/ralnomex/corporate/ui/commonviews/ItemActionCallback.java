/*
 * Receives user actions from ItemActionView, which holds the listener only through a
 * WeakReference.
 */
package com.ralnomex.corporate.ui.commonviews;

public interface ItemActionCallback {
	public void onAddRequested(ItemActionView view);
	public void onWishlistToggled(ItemActionView view, boolean newState);
	public void onDetailsShown(ItemActionView view);
	public void onChildSelected(int position);
	public void onSizesShown(ItemActionView view);
}
