/*
 * Top bar layout choices. Each constant stores an int equal to its declaration position, from 0 to
 * 7.
 */
package com.ralnomex.corporate.ui.commonviews;

public enum TopBarStyle {
	EMPTY(0), HOME(1), ITEM_LIST(2), ITEM_DETAILS(3), TITLE_BACK(4), LOGO_BACK(
			5), LOGO_ONLY(6), NO_TOPBAR(7);

	private int value;

	private TopBarStyle(int value) {
		this.value = value;
	}
}
