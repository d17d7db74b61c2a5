/*
 * Implements ItemStore on ActiveAndroid: the new methods create unsaved entities, save and delete
 * persist or remove them, and the find and query methods build Select queries against entity
 * columns. Writes can be grouped between beginTransaction and endTransaction, and queued on the
 * single background thread through runInBackground.
 */
package com.ralnomex.corporate.repositories.items.persistency;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.ralnomex.corporate.repositories.items.persistency.entities.DatabaseCategoryTree;
import com.ralnomex.corporate.repositories.items.persistency.entities.DatabaseFavorite;
import com.ralnomex.corporate.repositories.items.persistency.entities.DatabaseItem;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Backed by ActiveAndroid; the Select queries depend on the itemID, market and language column
 * names declared on the entities.
 */
public class ActiveItemStore implements ItemStore
{
	/**
	 * One worker thread, so runnables passed to runInBackground run one at a time, in submission order.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	@Override
	public void runInBackground(Runnable runnable)
	{
		executor.execute(runnable);
	}

	@Override
	public void beginTransaction()
	{
		ActiveAndroid.beginTransaction();
	}

	/**
	 * Commits only if setTransactionSuccessful was called after beginTransaction; otherwise
	 * everything written since beginTransaction is rolled back.
	 */
	@Override
	public void endTransaction()
	{
		ActiveAndroid.endTransaction();
	}

	@Override
	public void setTransactionSuccessful()
	{
		ActiveAndroid.setTransactionSuccessful();
	}

	@Override
	public DatabaseItem newItem()
	{
		return new DatabaseItem();
	}

	@Override
	public void saveItem(DatabaseItem item)
	{
		item.save();
	}

	@Override
	public void deleteItem(DatabaseItem item)
	{
		item.delete();
	}

	@Override
	public DatabaseItem findItem(String itemId)
	{
		// Matches on the itemID column, which DatabaseItem maps to its sku field; executeSingle
		// yields the first match, or null when there is none.
		return new Select().from(DatabaseItem.class).where("itemID = ?", itemId).executeSingle();
	}

	@Override
	public DatabaseFavorite newFavorite()
	{
		return new DatabaseFavorite();
	}

	@Override
	public void saveFavorite(DatabaseFavorite database)
	{
		database.save();
	}

	@Override
	public void deleteFavorite(DatabaseFavorite database)
	{
		database.delete();
	}

	@Override
	public List<DatabaseFavorite> getFavorites()
	{
		return new Select().from(DatabaseFavorite.class).execute();
	}

	@Override
	public boolean isFavorite(String itemId)
	{
		// True when at least one favorite row has this itemID; several duplicate rows still give a
		// single true.
		return new Select().from(DatabaseFavorite.class).where("itemID = ?", itemId).executeSingle() != null;
	}

	@Override
	public DatabaseCategoryTree newCategoryTree()
	{
		return new DatabaseCategoryTree();
	}

	@Override
	public void saveCategoryTree(DatabaseCategoryTree database)
	{
		database.save();
	}

	@Override
	public DatabaseCategoryTree findCategoryTree(String market, String language)
	{
		// Both market and language must match; returns null when no tree is stored for that pair.
		return new Select().from(DatabaseCategoryTree.class).where("market = ? AND language = ?", market, language).executeSingle();
	}
}
