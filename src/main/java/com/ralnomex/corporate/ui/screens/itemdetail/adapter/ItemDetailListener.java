/*
 * Serializable marker type with no methods, handed to the pager adapter along with its data.
 */
package com.ralnomex.corporate.ui.screens.itemdetail.adapter;

import java.io.Serializable;

public interface ItemDetailListener extends Serializable {

}
