/*
 * Storage contract for cached items, favorites and category trees, plus transaction and
 * background-execution hooks so callers can batch writes off the calling thread.
 */
package com.ralnomex.corporate.repositories.items.persistency;

import com.ralnomex.corporate.repositories.items.persistency.entities.DatabaseCategoryTree;
import com.ralnomex.corporate.repositories.items.persistency.entities.DatabaseFavorite;
import com.ralnomex.corporate.repositories.items.persistency.entities.DatabaseItem;

import java.util.List;

public interface ItemStore
{
	DatabaseItem newItem();

	void saveItem(DatabaseItem item);

	void deleteItem(DatabaseItem item);

	DatabaseItem findItem(String itemId);

	DatabaseFavorite newFavorite();

	void saveFavorite(DatabaseFavorite item);

	void deleteFavorite(DatabaseFavorite item);

	List<DatabaseFavorite> getFavorites();

	boolean isFavorite(String itemId);

	DatabaseCategoryTree newCategoryTree();

	DatabaseCategoryTree findCategoryTree(String market, String language);

	/**
	 * In ActiveItemStore these map to ActiveAndroid, where the order is beginTransaction, then
	 * setTransactionSuccessful after the writes succeed, then endTransaction.
	 */
	void beginTransaction();

	void endTransaction();

	void setTransactionSuccessful();

	void runInBackground(Runnable runnable);

	void saveCategoryTree(DatabaseCategoryTree tree);
}
