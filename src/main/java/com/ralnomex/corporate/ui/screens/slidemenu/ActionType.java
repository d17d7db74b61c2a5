/*
 * Fixed slide-menu entries that createItemView's click handler switches on.
 */
package com.ralnomex.corporate.ui.screens.slidemenu;

public enum ActionType {
    HOME,
    SEARCH
}
