/*
 * Static helpers for an Android app. Most read configuration from the shared ContentManager,
 * either from global content sections ("webservices", "themes", "countrylang") or from the
 * selected site. The rest convert units, check connectivity, parse a small XML reply and pull ids
 * out of video URLs. The only state written at runtime is the static campaign string: setCampaign
 * stores it and getUtmParams reads it. The countrylang helpers each scan the "country" array in
 * order, comparing countryId as a string.
 */
package com.ralnomex.corporate.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.draderen.library.content.ContentManager;
import com.draderen.library.content.StructuredContent;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.ui.commonviews.TopBarView;

import java.io.IOException;
import java.io.StringReader;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppUtils {

  private final static Hashtable<String, Typeface> typefaces = new Hashtable<String, Typeface>();
  /**
   * Monitor held by runOnMainThread while it posts to the main handler.
   */
  private static final Integer lock = 1;
  /**
   * Static, so it is shared by every caller. It is null until setCampaign runs.
   */
  private static String campaign;

  public static void setCampaign(String id) {
    AppUtils.campaign = id;
  }

  /**
   * Looks up key in the global webservices section, the same section that getQrCollections and
   * fixErrorImageUrl read.
   */
  public static String getWebservice(String key) {
    StructuredContent json = ContentManager.getInstance().getGlobalContent("webservices");

    return json.getString(key);
  }

  /**
   * Only product types 2, 4 and 5 can pass, and only when line is not "ic". For example, (4, "ic")
   * is false, (4, "x") is true, and type 3 is false for any line. line must be non-null when the
   * type is one of those three.
   */
  public static boolean isTypeAllowed(int typeProduct, String line) {
    boolean trzac = false;
    if (
        (typeProduct == 2)
        || (typeProduct == 4)
        || (typeProduct == 5)
        ) {
      if (line.equals("ic")) trzac = false;
      else trzac = true;
    }
    return trzac;
  }

  public static TopBarView getCommonView(final Activity act) {
    // Throws ClassCastException if act is not an AppCompatActivity. Returns null when there is no
    // support action bar or its custom view is not a TopBarView.
    ActionBar ab = ((AppCompatActivity) act).getSupportActionBar();
    if (ab != null) {
      View customView = ab.getCustomView();
      if (customView instanceof TopBarView) {
        return (TopBarView) customView;
      }
    }
    return null;
  }

  public static int dpToPx(Context context, int dp) {
    float scale = context.getResources().getDisplayMetrics().density;

    // Adding 0.5 before the int cast rounds to the nearest pixel: 11 dp at density 1.5 is 16.5 +
    // 0.5, which gives 17 px.
    return (int) ((float) dp * scale + 0.5f);
  }

  public static int dpToPx(int dp) {
    // Uses the application's display metrics and truncates instead of rounding. So 11 dp at
    // density 1.5 gives 16 px here, but 17 from the Context overload.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, MainApplication.getInstance().getResources().getDisplayMetrics());
  }

  /**
   * True only when an active network exists and reports itself both connected and available. A
   * missing connectivity service or no active network gives false.
   */
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    boolean netAvailable = false;

    if (connectivity != null) {
      NetworkInfo info = connectivity.getActiveNetworkInfo();
      if (info != null) {
        netAvailable = info.isConnected();
        if (!info.isAvailable()) {
          netAvailable = false;
        }
      }
      netAvailable = (info != null) && netAvailable;
    }
    return netAvailable;
  }

  public static JSONArray getQrCollections() {
    return ContentManager.getInstance().getGlobalContent("webservices").getArray("qrCollections");
  }

  public static String stripAccents(String s) {
    // Null becomes the empty string. NFD splits accented letters into a base letter plus combining
    // marks, and the non-ASCII filter removes the marks, so "México" becomes "Mexico". Cyrillic
    // text becomes empty.
    if (s == null) return "";
    return Normalizer.normalize(s, Normalizer.Form.NFD)
        .replaceAll("[^\\p{ASCII}]", "");
  }

  /**
   * Matches exact, case-sensitive names, and the table is rebuilt on every call. name must not be
   * null, because Hashtable.get rejects null. Any unknown name returns "2", the INTERNACIONAL id.
   */
  public static String countryNameToId(String name) {
    Hashtable<String, String> countries = new Hashtable<String, String>();
    countries.put("France", "12");
    countries.put("Germany", "13");
    countries.put("日本", "7");
    countries.put("México", "3");
    countries.put("Polska", "8");
    countries.put("Portugal", "10");
    countries.put("РОССИЯ", "6");
    countries.put("España", "1");
    countries.put("United Kingdom", "11");
    countries.put("United States of America", "4");
    countries.put("INTERNACIONAL", "2");
    String id = countries.get(name);
    if (id == null) {
      //Unknown country, fall back to international
      id = countries.get("INTERNACIONAL");
    }
    return id;
  }

  public static String languageCodeToId(String languageCode) {
    // The match ignores case, so "EN" gives "3". An unrecognised code also gives "3", and a null
    // code throws NullPointerException.
    if (languageCode.equalsIgnoreCase("es")) {
      return "1";
    }
    if (languageCode.equalsIgnoreCase("ca")) {
      return "2";
    }
    if (languageCode.equalsIgnoreCase("en")) {
      return "3";
    }
    //Fallback
    return "3";
  }


  /**
   * Expects a root data element and returns the text of its resultCode child. Returns null if that
   * child is absent or empty, or if the XML fails to parse; the exception is only printed.
   */
  public static String parseResultCode(String xmlData) {
    String resultCode = null;
    XmlPullParser parser = Xml.newPullParser();
    try {
      parser.setInput(new StringReader(xmlData));
      parser.nextTag();
      parser.require(XmlPullParser.START_TAG, null, "data");
      while (parser.next() != XmlPullParser.END_TAG) {
        // 2 and 4 are the XmlPullParser START_TAG and TEXT event values. Every event that is not a
        // start tag is skipped.
        if (parser.getEventType() != 2) {
          continue;
        }
        String name = parser.getName();
        if (name.equals("resultCode")) {
          if (parser.next() == 4) {
            resultCode = parser.getText();
            // Consumes resultCode's closing tag, so the while condition does not treat it as the
            // end of the loop. Otherwise the loop stops at the first end tag that next() returns.
            parser.nextTag();
          }
        }
      }
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return resultCode;
  }

  public static String getSplashSrc(Context context) {
    String splashKey;
    // DENSITY_MEDIUM is 160 dpi and DENSITY_HIGH is 240 dpi. A 320 dpi screen falls to the last
    // branch and uses src_high; a 240 dpi screen uses src_med.
    if (context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
      //Up to MDPI
      splashKey = ContentManager.getInstance().getGlobalContent("themes").getString("splash", "src_low");
    } else if (context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH) {
      //HDPI
      splashKey = ContentManager.getInstance().getGlobalContent("themes").getString("splash", "src_med");
    } else {
      //Above HDPI
      splashKey = ContentManager.getInstance().getGlobalContent("themes").getString("splash", "src_high");
    }
    return splashKey;
  }

  public static String getUtmParams(String section, String drilldown) {
    // The result depends on the stored campaign alone: after setCampaign("7"), it ends in
    // utm_campaign=apps_7.
    return "?utm_source=android&utm_medium=referral&utm_campaign=apps_" + campaign;
  }

  public static void hideKeyboard(View view) {
    // Does nothing for a null view or when the input method manager reports no active input.
    if (view == null) return;
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (!imm.isActive()) return;
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  public static void runOnMainThread(Runnable runnable) {
    synchronized (lock) {
      // post queues the runnable, so it runs later on the main looper, even when called from the
      // main thread.
      MainApplication.getInstance().getMainHandler().post(runnable);
    }
  }

  public static String getYoutubeId(String videoUrl) {
    // The greedy .* makes the match use the last v= in the string. For "watch?v=abc&t=5", group 1
    // is "abc".
    Pattern pattern = Pattern.compile(".*v=([^&]+)");
    Matcher matcher = pattern.matcher(videoUrl);
    if (matcher.find()) {
      String result = matcher.group(1);
      if (result.length() > 0) {
        return result;
      }
    }
    // Short-link form: everything after the marker is returned, so "youtu.be/xyz" gives "xyz".
    // Returns null when neither form matches.
    int index = videoUrl.indexOf("youtu.be/");
    if (index != -1) {
      // length of "youtu.be/"
      int v = 9;
      return videoUrl.substring(index + v);
    }
    return null;
  }

  public static String getTranslation(String section, String key) {
    String trans = ContentManager.getInstance().getSelectedSiteImage().getString(section, key);
    // A missing translation comes back as the empty string rather than null.
    return (trans == null) ? "" : trans;
  }

  public static HashMap<String, String> getFooterData() {
    HashMap<String, String> footerMap = new HashMap<String, String>();

    JSONObject footer = ContentManager.getInstance().getSelectedSite().getContent("home").getObject("footer");

    // The JSON keys carry numeric prefixes, which are dropped in the returned map. If any of the
    // five keys is missing, getString throws and the whole result is null rather than a partial
    // map.
    try {
      String title = footer.getString("01_title");
      String visible = footer.getString("02_visible");
      String contenttype = footer.getString("03_contenttype");
      String contentPart1 = footer.getString("04_contentPart1");
      String contentPart2 = footer.getString("05_contentPart2");

      footerMap.put("title", title);
      footerMap.put("visible", visible);
      footerMap.put("contenttype", contenttype);
      footerMap.put("contentPart1", contentPart1);
      footerMap.put("contentPart2", contentPart2);

    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }

    return footerMap;

  }

  /**
   * Entries that cannot be read as objects are logged and skipped. countryId must be non-null.
   */
  public static int getCountryType(String countryId) {
      StructuredContent content = ContentManager.getInstance().getGlobalContent("countrylang");
      JSONArray countries = content.getArray("country");
      for (int i = 0; i < countries.length(); i++) {
        try {
          JSONObject c = countries.getJSONObject(i);
          String id = c.optString("countryId");
          if (countryId.equals(id)) {
            return c.optInt("countryType"); //Returns 0 if missing
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    //Country not found
    return 0;
  }

  public static boolean hasSingleLanguage(String countryId) {
    boolean singleLanguage = false;
    StructuredContent content = ContentManager.getInstance().getGlobalContent("countrylang");
    JSONArray countries = content.getArray("country");
    for (int i = 0; i < countries.length(); i++) {
      try {
        JSONObject c = countries.getJSONObject(i);
        String id = c.optString("countryId");
        if (countryId.equals(id)) {
          // Country found
          int countryType = c.optInt("countryType");
          // If country type 2 and has a single language
          if (countryType == 2
              && c.getJSONArray("languages").length() == 1) {
            singleLanguage = true;
          }
          break;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return singleLanguage;
  }

  /**
   * Delegates to findLangField. Returns null when the country, the language or the field is
   * missing.
   */
  public static String getTermsConditions(String countryId, String langId) {
    return findLangField(countryId, langId, "termsConditions");
  }

  public static String getShippingReturns(String countryId, String langId) {
    return findLangField(countryId, langId, "shippingReturns");
  }

  /**
   * Finds the country entry, then the language whose langId equals languageId, and returns its
   * field. The first country with a matching id decides: if its languages lack the id, the result
   * is null without checking later entries. A read error on an entry is logged and the scan moves
   * on.
   */
  private static String findLangField(String countryId, String languageId, String field) {
    StructuredContent content = ContentManager.getInstance().getGlobalContent("countrylang");
    JSONArray countries = content.getArray("country");
    for (int i = 0; i < countries.length(); i++) {
      try {
        JSONObject c = countries.getJSONObject(i);
        String id = c.optString("countryId");
        if (countryId.equals(id)) {
          // Country found
          for (int j = 0; j < c.getJSONArray("languages").length(); j++) {
            JSONObject l = c.getJSONArray("languages").getJSONObject(j);
            String lId = l.optString("langId");
            if (languageId.equals(lId)) {
              // Language found
              return l.optString(field, null);
            }
          }
          // Language not found in this country
          return null;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public static String fixErrorImageUrl(String url) {
    try {
      JSONObject data = ContentManager.getInstance().getGlobalContent("webservices").getObject("errorImageHybris");
      String textFind = data.getString("textFind");
      // split treats textFind as a regular expression and drops trailing empty pieces. With
      // textFind "/err/", url "a/err/b.jpg" gives replace + "b.jpg", but "a/err/" yields one piece
      // and is returned unchanged.
      String split[] = url.split(textFind);
      if (split.length > 1) {
        String replace = data.getString("replace");
        return replace + split[1];
      } else {
        return url;
      }
    } catch (JSONException e) {
      // If errorImageHybris or its keys are missing, the original url is returned.
      e.printStackTrace();
    }
    return url;
  }
}
