/*
 * Plain holder for one menu entry. ItemAdapter reads its title and icon to draw a row, while
 * target and url are only stored and returned here.
 */
package com.ralnomex.corporate.ui.screens.menu.model;

import android.graphics.drawable.Drawable;

import com.ralnomex.corporate.ui.dialogs.Destination;

public class MenuItem2 {
	protected String title;
	protected Drawable icon;
	protected Destination target;
	protected String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setTarget(Destination target) {
		this.target = target;
	}

	public Destination getTarget() {
		return target;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

}
