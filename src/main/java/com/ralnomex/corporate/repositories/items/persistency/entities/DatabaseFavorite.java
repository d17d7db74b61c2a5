/*
 * A favorite is stored as a single itemID column; isFavorite and getFavorites query this table.
 */
package com.ralnomex.corporate.repositories.items.persistency.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DatabaseFavorite")
public class DatabaseFavorite extends Model
{
	@Column(name = "itemID")
	public String itemId;
}
