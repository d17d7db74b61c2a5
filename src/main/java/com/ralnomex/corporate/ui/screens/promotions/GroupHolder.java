/*
 * Caches a group row's label and image for recycled views.
 */
package com.ralnomex.corporate.ui.screens.promotions;

import android.widget.TextView;

import com.draderen.library.view.aspectlocked.AspectLockedImageView;

class GroupHolder
{

	TextView label;
	AspectLockedImageView image;

}
