/*
 * Parses the top-level configuration JSON into a version, a reference site, sites keyed by country
 * and language, and name maps for shared structured contents and bundles. fromBytes decodes UTF-8
 * and hands the object to fromJson. Both log and return null when parsing fails. Content and
 * bundle names start mapped to null; putContent and putBundle fill them later with loaded data.
 */
package com.draderen.library.content;

import android.util.Log;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfig {

    private static final String TAG = "com.draderen.library.b.i";
    private String version = null;
    private SiteConfig refSite = null;
    private Map<String, SiteConfig> sites = new HashMap<String, SiteConfig>();
    /**
     * Keys come from the sc array; each value stays null until putContent stores loaded content.
     */
    private Map<String, StructuredContent> contentNames = new HashMap<String, StructuredContent>();
    private Map<String, RawContent> bundleNames = new HashMap<String, RawContent>();
    private JSONArray versions = null;

    public static GlobalConfig fromBytes(byte[] data) {
        JSONObject json = null;
        try {
            json = new JSONObject(new String(data, Charset.forName("UTF-8")));
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing structured content data", e);
        }
        return json != null ? GlobalConfig.fromJson(json) : null;
    }

    public static GlobalConfig fromJson(JSONObject json) {
        try {
            GlobalConfig gc = new GlobalConfig();
            // versions is required: getJSONArray throws when it is absent, and the catch below
            // then makes fromJson return null.
            gc.versions = json.getJSONArray("versions");
            // An empty versions array makes getJSONObject(0) throw, so parsing fails. A missing
            // version key in the first entry gives an empty string.
            gc.version = gc.versions.getJSONObject(0).optString("version");
            JSONArray scarray = json.optJSONArray("sc");

            for (int scno = 0, max = scarray.length(); scno < max; scno++) {
                String scname = scarray.getString(scno);
                // Each listed name becomes a key with no content yet; a repeated name stays one
                // key.
                gc.contentNames.put(scname, null);
            }

            JSONArray bcarray = json.optJSONArray("bc");
            for (int bcard = 0, max = bcarray.length(); bcard < max; bcard++) {
                String bcard_uri = bcarray.getString(bcard);
                gc.bundleNames.put(bcard_uri, null);
            }


            JSONArray sitesArray = json.optJSONArray("sites");
            for (int site = 0, max = sitesArray.length(); site < max; site++) {
                JSONObject siteJson = sitesArray.getJSONObject(site);
                String cc = siteJson.getString("cc");
                String lc = siteJson.getString("lc");
                // The key is cc_lc, so ES and es give ES_es. A later site with the same pair
                // replaces the earlier one.
                gc.sites.put(cc + "_" + lc, SiteConfig.fromJson(siteJson));
            }

            // Looked up only after every site is stored, so refsite may name any listed pair. A
            // pair not listed leaves refSite null, and a missing refsite object fails the whole
            // parse.
            gc.refSite = gc.getSite(json.getJSONObject("refsite").getString("cc"),
                    json.getJSONObject("refsite").getString("lc"));

            return gc;
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing Globalconfig file", e);
        }

        return null;
    }

    public SiteConfig getSite(String cc, String lc) {
        // Returns null for a pair that was not in the sites array.
        return sites.get(cc + "_" + lc);
    }

    public StructuredContent getContent(String name) {
        return contentNames.get(name);
    }

    public void putContent(String name, StructuredContent structuredContent) {
        contentNames.put(name, structuredContent);
    }

    public Set<String> getContentNames() {
        // Returns the map's live key view, so it reflects later puts.
        return contentNames.keySet();
    }

    public void putBundle(String name, RawContent data) {
        bundleNames.put(name, data);
    }

    public Set<String> getBundleNames() {
        return bundleNames.keySet();
    }

    public Set<SiteConfig> getSites() {
        // Copies the values into a new set, so changes to the result leave the map alone.
        return new HashSet<SiteConfig>(sites.values());
    }

    public SiteConfig getRefSite() {
        return refSite;
    }


}
