/*
 * Receives the position of a shopping bag row whose delete button was tapped.
 */
package com.ralnomex.corporate.ui.screens.shoppingbag.adapter;

public interface ItemDeleteListener {
	
	public abstract void removeItem(int position);

}
