package com.ralnomex.corporate.repositories.hometiles.parsers;

import com.ralnomex.corporate.navigation.CategorySummary;

import org.json.JSONObject;

/**
 * Provides specific utility methods for parsing JSON objects from structured content objects.
 * This particular class provides methods for retrieving home tile data.
 * <p/>
 * It is intended to be used in other repository classes.
 */
public class HomeTileParser {
    /**
     * Converts a single structured content JSON object into a home tile.
     *
     * @param data the JSON object that is to be parsed.
     * @return a home tile instance that represents the provided JSON data.
     */
    public static CategorySummary parseHomeTile(JSONObject data)  {
        // Build initial home tile object
        CategorySummary cat = new CategorySummary();

        // Set home tile properties; the tile is visible only when "03_visible" is "1"
        cat.setCode(data.optString("01_title"));
        // The order is required in practice: parseInt throws NumberFormatException unless the
        // value is a plain integer, e.g. "3" gives 3 but "3a" or a missing key throws.
        cat.setItemCount(Integer.parseInt(data.optString("02_order")));
        // Only the text "1" marks the tile ready; a JSON number 1 also passes because optString
        // turns it into "1", while "01" or "true" do not.
        if(data.optString("03_visible") != null &&data.optString("03_visible").equalsIgnoreCase("1")){
            cat.setReady(true);
        }
        else{
         cat.setReady(false);
        }
        // The remaining fields are copied as text into setters whose names do not match the keys;
        // a missing key never throws here.
        cat.setCurrency(data.optString("04_lowimageurl"));
        cat.setSubtotal(data.optString("05_medimageurl"));
        cat.setDeliveryNote(data.optString("06_highimageurl"));
        cat.setCouponCode(data.optString("07_contenttype"));
        cat.setPaymentLabel(data.optString("08_contentPart1"));
        cat.setUpdatedAt(data.optString("09_contentPart2"));



        // Return parsed home tile instance
        return cat;
    }
}
