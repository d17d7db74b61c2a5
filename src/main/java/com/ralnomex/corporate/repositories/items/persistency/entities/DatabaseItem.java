package com.ralnomex.corporate.repositories.items.persistency.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnomex.corporate.model.Variant;

@Table(name = "DatabaseItem")
public class DatabaseItem extends Model
{
	/**
	 * Column name itemID is used by ActiveItemStore.findItem; keep the two in step.
	 */
	@Column(name = "itemID")
	public String itemId;

	@Column(name = "manufacturerSKU")
	public String manufacturerSku;

	@Column(name = "name")
	public String name;

	@Column(name = "url")
	public String url;

	@Column(name = "description")
	public String description;

	@Column(name = "additionalDescription")
	public String additionalDescription;

	@Column(name = "poeticDescription")
	public String poeticDescription;

	@Column(name = "displayPrice")
	public int displayPrice;

	@Column(name = "originalPrice")
	public int originalPrice;

	@Column(name = "currencyID")
	public String currencyId;

	@Column(name = "currencySymbol")
	public String currencySymbol;

	@Column(name = "available")
	public boolean available;

	/**
	 * Array columns start as empty arrays, so a freshly built item has no null arrays.
	 */
	@Column(name = "collection")
	public String[] collection = new String[0];

	@Column(name = "gender")
	public String[] gender = new String[0];

	@Column(name = "material")
	public String[] material = new String[0];

	@Column(name = "priceRange")
	public String[] priceRange = new String[0];

	@Column(name = "thumbnail")
	public String[] thumbnail = new String[0];

	@Column(name = "image")
	public String[] image = new String[0];

	@Column(name = "detailImage")
	public String[] detailImage = new String[0];

	@Column(name = "sizes")
	public String[] sizes = new String[0];

	@Column(name = "itemSizes")
	public Variant[] itemSizes = new Variant[0];

	@Column(name = "colors")
	public String[] colors = new String[0];

}
