/*
 * Caches a child row's label so recycled rows skip lookups.
 */
package com.ralnomex.corporate.ui.screens.promotions;

import android.widget.TextView;

class ChildHolder
{

	TextView label;

}
