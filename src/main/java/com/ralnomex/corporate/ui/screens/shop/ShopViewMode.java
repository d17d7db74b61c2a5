/*
 * The two ways the shop locator shows venues: as a list or on a map.
 */
package com.ralnomex.corporate.ui.screens.shop;

public enum ShopViewMode {
    LIST,
    MAP
}
