/*
 * Runnable that stores a raw category JSON response for one market and language inside a
 * transaction. It updates the JSON of an existing tree or creates a new tree with market, language
 * and JSON set. Exceptions are printed and swallowed, so the transaction then ends without being
 * marked successful.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.repositories.items.persistency.entities.DatabaseCategoryTree;

import org.json.JSONObject;

class BaseItemRepository$5 implements Runnable {
    final BaseItemRepository owner;
    final String val$market;
    final String val$language;
    final JSONObject val$jsonResponse;

    BaseItemRepository$5(BaseItemRepository owner, String str, String str2, JSONObject jSONObject) {
        this.owner = owner;
        this.val$market = str;
        this.val$language = str2;
        this.val$jsonResponse = jSONObject;
    }

    @Override
    public void run() {
        try {
            this.owner.databaseApi.beginTransaction();
            DatabaseCategoryTree tree = this.owner.databaseApi.findCategoryTree(this.val$market, this.val$language);
            // Both branches save, so a second response for the same market and language replaces
            // the stored JSON on the found tree instead of creating another.
            if (tree == null) {
                tree = this.owner.databaseApi.newCategoryTree();
                tree.market = this.val$market;
                tree.language = this.val$language;
                tree.jsonResponse = this.val$jsonResponse.toString();
                this.owner.databaseApi.saveCategoryTree(tree);
            } else {
                tree.jsonResponse = this.val$jsonResponse.toString();
                this.owner.databaseApi.saveCategoryTree(tree);
            }
            this.owner.databaseApi.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.owner.databaseApi.endTransaction();
        }
    }
}
