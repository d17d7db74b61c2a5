/*
 * Turns a shops JSON response into a list of Venue objects. parseShops walks the "shops" array and
 * hands each element to parseShop. parseShop copies named keys onto Venue fields, reads the nested
 * coordinates and collects the image strings as tags.
 */
package com.ralnomex.corporate.repositories.g.json;

import com.ralnomex.corporate.location.model.Venue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopsJsonParser {

    /**
     * A missing key or wrong type in any shop aborts the whole parse, and the method then returns
     * null rather than a partial list. A null response throws NullPointerException to the caller.
     */
    public static List<Venue> parseShops(JSONObject response) {
        try {
            List<Venue> shops = new ArrayList<>();
            JSONArray shopsArray = response.getJSONArray("shops");
            for (int i = 0; i < shopsArray.length(); i++) {
                JSONObject shopObject = shopsArray.getJSONObject(i);
                shops.add(parseShop(shopObject));
            }
            return shops;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Venue parseShop(JSONObject object) throws JSONException {
        Venue venue = new Venue();
        venue.setName(object.getString("id"));
        venue.setStreet(object.getString("idShopType"));
        venue.setCity(object.getString("name"));
        venue.setState(object.getString("city"));
        venue.setPostalCode(object.getString("address"));
        venue.setPhone(object.getString("postalcode"));
        venue.setWebsite(object.getString("phone"));
        venue.setEmail(object.getString("mail"));

        JSONObject coordObject = object.getJSONObject("coordinates");
        venue.setLatitude(coordObject.getDouble("latitude"));
        venue.setLongitude(coordObject.getDouble("longitude"));


        JSONArray tagsArray = object.getJSONArray("images");
        List<String> tagList = new ArrayList<>();
        for (int i = 0; i < tagsArray.length(); i++) {
            // A non-string entry raises ClassCastException, which parseShops does not catch.
            String tag = (String) tagsArray.get(i);
            tagList.add(tag);
        }
        venue.setTags(tagList);
        return venue;
    }
}
