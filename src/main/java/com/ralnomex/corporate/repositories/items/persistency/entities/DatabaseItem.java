/*
 * ActiveAndroid row for one cached item. Many field names differ from their column names, and
 * queries must use the column name: sku is stored under itemID, name under manufacturerSKU, brand
 * under name, rating under displayPrice and stock under originalPrice.
 */
package com.ralnomex.corporate.repositories.items.persistency.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnomex.corporate.model.Variant;

@Table(name = "DatabaseItem")
public class DatabaseItem extends Model
{
	@Column(name = "itemID")
	public String sku;

	@Column(name = "manufacturerSKU")
	public String name;

	@Column(name = "name")
	public String brand;

	@Column(name = "url")
	public String description;

	@Column(name = "description")
	public String summary;

	@Column(name = "additionalDescription")
	public String details;

	@Column(name = "poeticDescription")
	public String imageUrl;

	@Column(name = "displayPrice")
	public int rating;

	@Column(name = "originalPrice")
	public int stock;

	@Column(name = "currencyID")
	public String unit;

	@Column(name = "currencySymbol")
	public String origin;

	@Column(name = "available")
	public boolean available;

	/**
	 * Array fields start empty rather than null, so code reading a freshly created item can
	 * iterate them without a null check.
	 */
	@Column(name = "collection")
	public String[] colors = new String[0];

	@Column(name = "gender")
	public String[] sizes = new String[0];

	@Column(name = "material")
	public String[] images = new String[0];

	@Column(name = "priceRange")
	public String[] keywords = new String[0];

	@Column(name = "thumbnail")
	public String[] relatedSkus = new String[0];

	@Column(name = "image")
	public String[] features = new String[0];

	@Column(name = "detailImage")
	public String[] tags = new String[0];

	@Column(name = "sizes")
	public String[] allSizes = new String[0];

	@Column(name = "itemSizes")
	public Variant[] variants = new Variant[0];

	@Column(name = "colors")
	public String[] allColors = new String[0];

}
