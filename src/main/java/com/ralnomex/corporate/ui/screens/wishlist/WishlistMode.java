/*
 * The wishlist screen's two states: browsing rows, or editing to delete them.
 */
package com.ralnomex.corporate.ui.screens.wishlist;

public enum WishlistMode {
	NORMAL, EDITING;
}
