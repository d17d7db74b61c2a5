/*
 * Caches a category tree response as raw JSON text, keyed by market and language for lookup
 * through findCategoryTree.
 */
package com.ralnomex.corporate.repositories.items.persistency.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DatabaseCategoryTree")
public class DatabaseCategoryTree extends Model
{
	@Column(name = "market")
	public String market;

	@Column(name = "language")
	public String language;

	@Column(name = "jsonResponse")
	public String jsonResponse;
}
