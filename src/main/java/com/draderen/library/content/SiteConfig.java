/*
 * Parses one site entry of the configuration into country and language codes and names, plus name
 * maps for structured contents and bundles. Every name starts mapped to null and is filled later
 * through putContent and putBundle. fromJson logs and returns null if reading an array element
 * fails.
 */
package com.draderen.library.content;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteConfig {

    private static final String TAG = "com.draderen.library.b.l";
    private String countryCode = null;
    private String countryName = null;
    private String languageCode = null;
    private String languageName = null;
    private Map<String, StructuredContent> contents = new HashMap<String, StructuredContent>();
    private Map<String, RawContent> bundles = new HashMap<String, RawContent>();

    public static SiteConfig fromJson(JSONObject siteJson) {
        try {
            SiteConfig sc = new SiteConfig();
            // optString gives an empty string for a missing key, so these fields are not null
            // after a successful parse.
            sc.countryCode = siteJson.optString("cc");
            sc.countryName = siteJson.optString("cn");
            sc.languageCode = siteJson.optString("lc");
            sc.languageName = siteJson.optString("ln");

            // Add translation by default, so we treat it as every other content
            sc.contents.put("translation", null);

            // Add additional contents
            JSONArray scarray = siteJson.optJSONArray("sc");
            // A missing sc array counts as empty, so a site may list only translation.
            for (int scno = 0, max = scarray == null ? 0 : scarray.length(); scno < max; scno++) {
                String scname = scarray.getString(scno);
                // A repeated name, including translation, stays one key whose content is null.
                sc.contents.put(scname, null);
            }

            JSONArray bcarray = siteJson.optJSONArray("bc");
            // A missing bc array counts as empty, leaving the site with no bundles.
            for (int bcard = 0, max = bcarray == null ? 0 : bcarray.length(); bcard < max; bcard++) {
                String bcard_uri = bcarray.getString(bcard);
                sc.bundles.put(bcard_uri, null);
            }
            return sc;
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing Site file ", e);
        }
        return null;
    }

    public StructuredContent getContent(String s) {
        return contents.get(s);
    }

    public void putContent(String name, StructuredContent structuredContent) {
        contents.put(name, structuredContent);
    }

    public Set<String> getContentNames() {
        // Live key view of the contents map; it always includes translation.
        return contents.keySet();
    }

    public void putBundle(String bcName, RawContent bcData) {
        bundles.put(bcName, bcData);
    }

    public Set<String> getBundleNames() {
        return bundles.keySet();
    }

    public StructuredContent getTranslation() {
        // Null until translation content has been stored with putContent.
        return contents.get("translation");
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
