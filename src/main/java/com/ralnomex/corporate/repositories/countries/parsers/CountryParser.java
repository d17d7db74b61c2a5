package com.ralnomex.corporate.repositories.countries.parsers;

import com.ralnomex.corporate.profile.Address2;
import com.ralnomex.corporate.profile.AddressLine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides specific utility methods for parsing JSON objects from structured content objects.
 * This particular class provides methods for retrieving country data.
 * <p/>
 * It is intended to be used in other repository classes.
 */
public class CountryParser {
    /**
     * Converts a single structured content JSON object into a country.
     *
     * @param data the JSON object that is to be parsed.
     * @return a country instance that represents the provided JSON data.
     */
    public static Address2 parseCountry(JSONObject data) throws JSONException {
        // Build initial country object
        Address2 address = new Address2();

        // Set basic country properties
        address.setStreet(data.optString("lottusseCountry"));
        // Country fields go into Address2 setters whose names do not match the keys: countryId
        // into city, countryName into postal code. Readers must use the same mapping.
        address.setCity(data.optString("countryId"));
        address.setPostalCode(data.optString("countryName"));
        // Optional fields: a missing transactional flag becomes false through optBoolean, a
        // missing countryType becomes 0 through optInt.
        address.setPreferred(Boolean.valueOf(data.optBoolean("transactional")));
        address.setSortOrder(Integer.valueOf(data.optInt("countryType")));


        // Unlike the fields above, "languages" is required; getJSONArray throws JSONException when
        // it is absent or not an array, failing the whole country.
        JSONArray langList = data.getJSONArray("languages");

        // An empty languages array gives an empty list, not null.
        ArrayList<AddressLine> listLang = new ArrayList<AddressLine>();
        for (int i = 0, count = langList.length(); i < count; i++) {
            JSONObject dataCountry = langList.getJSONObject(i);
            AddressLine lang = new AddressLine();
            // Each language needs both langId and langName; getString throws when either is
            // missing.
            lang.setLabel(dataCountry.getString("langId"));
            lang.setText(dataCountry.getString("langName"));
            listLang.add(lang);
        }
        address.setLines(listLang);


        // Return parsed country instance
        return address;
    }
}
