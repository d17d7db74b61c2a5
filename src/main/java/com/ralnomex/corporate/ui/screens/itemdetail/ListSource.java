/*
 * Three constants, SEARCH_RESULT, WHISLIST and SHOPPING_BAG, labelling a list's origin.
 */
package com.ralnomex.corporate.ui.screens.itemdetail;

public enum ListSource
{
	SEARCH_RESULT,
	WHISLIST,
	SHOPPING_BAG
}
