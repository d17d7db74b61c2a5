/*
 * Names four menu kinds: main, slide menu, scanner, search menu.
 */
package com.ralnomex.corporate.ui.screens.products;

public enum MenuType {
    MAIN,
    SLIDEMENU,
    SCANNER,
    SEARCHMENU
}
