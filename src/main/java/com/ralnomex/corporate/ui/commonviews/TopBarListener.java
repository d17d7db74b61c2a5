/*
 * Receives taps on a top bar's left, title, shop and right controls, each passing the bar itself.
 */
package com.ralnomex.corporate.ui.commonviews;

/**
 * Callbacks to the top bar
 *
 */
public interface TopBarListener {
    void onLeftClicked(TopBarView topBarView);
    void onTitleClicked(TopBarView topBarView);
    void onShopClicked(TopBarView topBarView);
    void onRightClicked(TopBarView topBarView);
}
