/*
 * Plain data holder for a gallery: a version number, entries in list order, and attribute lists
 * keyed by name in insertion order.
 */
package com.ralnomex.corporate.repositories.items.gallery;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GalleryData
{
	public int version;

	public ArrayList<GalleryEntry> entries = new ArrayList<GalleryEntry>();

	public LinkedHashMap<String, ArrayList<String>> attributes = new LinkedHashMap<String, ArrayList<String>>();
}
