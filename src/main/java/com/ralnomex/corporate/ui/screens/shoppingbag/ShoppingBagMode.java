/*
 * The two states of the shopping bag screen: browsing, or editing with deletion enabled.
 */
package com.ralnomex.corporate.ui.screens.shoppingbag;

public enum ShoppingBagMode {
    NORMAL, EDITING;
}
