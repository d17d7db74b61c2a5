/*
 * Names the screens that ScreenNavigator builds by switch or passes to the tablet dialog's
 * showScreen.
 */
package com.ralnomex.corporate.ui.dialogs;

public enum Destination {
    LOGOUT,
    LOGIN,
    ADDRESS,
    LOGIN_THEN_SHOPPING_BAG,
    SHOPPING_BAG,
    FAV,
    NEWSLETTER,
    MESSAGE,
    SHOPS,
    SEND_RETURN,
    CONDITIONS,
    COUNTRY,
    LangMain,
    LangCountry,
    LangList
}
