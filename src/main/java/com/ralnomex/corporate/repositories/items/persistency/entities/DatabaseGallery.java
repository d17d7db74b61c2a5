/*
 * ActiveAndroid model holding gallery entries and name-keyed attribute lists in insertion order;
 * neither field carries a Column annotation, so ActiveAndroid maps neither of them to a table
 * column.
 */
package com.ralnomex.corporate.repositories.items.persistency.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;
import com.ralnomex.corporate.repositories.items.gallery.GalleryEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@Table(name = "DatabaseGallery")
public class DatabaseGallery extends Model
{
	public ArrayList<GalleryEntry> entries = new ArrayList<GalleryEntry>();

	public LinkedHashMap<String, ArrayList<String>> attributes = new LinkedHashMap<String, ArrayList<String>>();
}
