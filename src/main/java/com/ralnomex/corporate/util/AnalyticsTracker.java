/*
 * Sends events to Firebase Analytics with a shared set of parameters. These are caller extras, the
 * instance id, language and country from MainPreferences, screen fields and, for the next event
 * only, any stored UTM values. The three track methods build the same Bundle in the same order,
 * write a JSON copy of it to the Android log, and log the event under "view", "interaction" or a
 * name the caller gives. setUtmParams stores campaign values in static fields that the next
 * tracked event of any kind consumes and clears. getAppInfo separately returns a small map
 * describing the app.
 */
package com.ralnomex.corporate.util;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralnomex.corporate.main.MainApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {

  private static AnalyticsTracker instance;

  /**
   * Pending campaign values, where null means none; they are static, so every instance shares
   * them, and they are attached to at most one event.
   */
  private static String utmCampaign = null;
  private static String utmSource = null;
  private static String utmMedium = null;
  private static String utmContent = null;


  public static AnalyticsTracker getInstance() {

    if (instance == null) {
      instance = new AnalyticsTracker();
    }

    return instance;
  }


  /**
   * Replaces all four at once; a null utm_campaign means none of them is attached, since the track
   * methods test the campaign first.
   */
  public void setUtmParams(String utm_campaign, String utm_source, String utm_medium, String utm_content) {
    utmCampaign = utm_campaign;
    utmSource = utm_source;
    utmMedium = utm_medium;
    utmContent = utm_content;
  }


  /**
   * Returns client_id, app_name, app_id and app_version; if the package lookup throws
   * NameNotFoundException, an empty map is returned instead of a partial one.
   */
  public Map<String, String> getAppInfo() {

    FirebaseAnalytics mTracker = FirebaseAnalytics.getInstance(MainApplication.getInstance());

    try {
      HashMap<String, String> eventParams = new HashMap<String, String>();
      eventParams.put("client_id", mTracker.getFirebaseInstanceId());
      eventParams.put("app_name", "Tous");
      eventParams.put("app_id", MainApplication.getInstance().getPackageName());
      eventParams.put("app_version", MainApplication.getInstance().getPackageManager().getPackageInfo(MainApplication.getInstance().getPackageName(), 0).versionName);

      return eventParams;
    } catch (PackageManager.NameNotFoundException e) {
    }

    return new HashMap<String, String>();
  }


  public void trackView(String screenName, String title, String contentType, Bundle extras) {
    FirebaseAnalytics mTracker = FirebaseAnalytics.getInstance(MainApplication.getInstance());
    Bundle params = new Bundle();

    // Extras go in first, so the fixed keys below overwrite any extra with the same name; an extra
    // named "country", for example, is replaced.
    if (null != extras) {
      params.putAll(extras);
    }

    MainPreferences preferences = new MainPreferences(MainApplication.getInstance());

    // MainPreferences defaults both values to an empty string; the null checks below map any
    // remaining null to an empty string as well.
    String country = preferences.getCountryId().get();
    String language = preferences.getLanguageId().get();

    params.putString("idFA", mTracker.getFirebaseInstanceId());
    params.putString("language", null == language ? "" : language);
    params.putString("country", null == country ? "" : country.toLowerCase(Locale.US));
    // idStore joins a fixed prefix, the upper-cased country and "_APP"; a stored country "es"
    // gives "country" = "es" and an idStore ending in "_ES_APP". Locale.US keeps the case change
    // independent of the device locale.
    params.putString("idStore", "TOUS" + "_" + (null == country ? "" : country).toUpperCase(Locale.US) + "_APP");
    params.putString("screenName", screenName);
    params.putString("title", title);
    params.putString("contentType", contentType);

    // UTM values are attached only when a campaign is set; if only source, medium or content is
    // set, nothing is attached and the values stay stored.
    if (utmCampaign != null) {

      if (utmCampaign != null) {
        params.putString("utm_campaign", utmCampaign);
      }

      if (utmSource != null) {
        params.putString("utm_source", utmSource);
      }

      if (utmMedium != null) {
        params.putString("utm_medium", utmMedium);
      }

      if (utmContent != null) {
        params.putString("utm_content", utmContent);
      }

      // Cleared after one use, so the campaign is credited to this event only.
      utmCampaign = null;
      utmSource = null;
      utmMedium = null;
      utmContent = null;
    }

    // The JSON copy is only for the log line. A key that fails to convert is skipped, and any
    // other error drops the log line, but the event below is still logged.
    try {

      JSONObject json = new JSONObject();
      for (String key : params.keySet()) {
          try {
            // List values become JSON arrays holding only their Bundle elements, each turned into
            // an object; elements of other types are left out.
            if (params.get(key) instanceof java.util.List) {
              JSONArray list = new JSONArray();
                for (int i = 0; i < ((List) params.get(key)).size(); i++) {
                    Object value = ((List) params.get(key)).get(i);
                    if (value instanceof Bundle) {
                      JSONObject jsonChild = new JSONObject();

                    for (String keyChild : ((Bundle) value).keySet()) {
                      try {
                        jsonChild.put(keyChild, JSONObject.wrap(((Bundle) value).get(keyChild)));
                      } catch (JSONException e) {
                      }
                    }
                    list.put(jsonChild);
                  }
                }
              json.put(key, list);

            } else {
              json.put(key, JSONObject.wrap(params.get(key)));
            }
          } catch (JSONException e) {
          }

      }
      Log.i("ANALYTICS_FIREBASE", "ACTION: " + "view" + " JSON: " + json.toString());
    }catch (Exception e) {}

    // Sent under the fixed name "view" with the full Bundle, including list values that the log
    // copy simplified.
    mTracker.logEvent("view", params);
  }


  /**
   * Same build as trackView, plus event fields that are added only when non-null and the
   * nonInteraction flag stored as text.
   */
  public void trackInteraction(String screenName, String title, String contentType, String eventCategory, String eventAction, String eventLabel, int nonInteraction, Bundle extras) {

    FirebaseAnalytics mTracker = FirebaseAnalytics.getInstance(MainApplication.getInstance());
    Bundle params = new Bundle();

    if (null != extras) {
      params.putAll(extras);
    }

    MainPreferences preferences = new MainPreferences(MainApplication.getInstance());

    String country = preferences.getCountryId().get();
    String language = preferences.getLanguageId().get();

    params.putString("idFA", mTracker.getFirebaseInstanceId());
    params.putString("language", null == language ? "" : language);
    params.putString("country", null == country ? "" : country.toLowerCase(Locale.US));
    params.putString("idStore", "TOUS" + "_" + (null == country ? "" : country).toUpperCase(Locale.US) + "_APP");
    params.putString("screenName", screenName);
    params.putString("title", title);
    params.putString("contentType", contentType);
    if (eventCategory != null) {
      params.putString("eventCategory", eventCategory);
    }

    if (eventAction != null) {
      params.putString("eventAction", eventAction);
    }

    if (eventLabel != null) {
      params.putString("eventLabel", eventLabel);
    }

    // Stored as a string, so 1 becomes "1".
    params.putString("noninteraction", String.valueOf(nonInteraction));
    if (utmCampaign != null) {

      if (utmCampaign != null) {
        params.putString("utm_campaign", utmCampaign);
      }

      if (utmSource != null) {
        params.putString("utm_source", utmSource);
      }

      if (utmMedium != null) {
        params.putString("utm_medium", utmMedium);
      }

      if (utmContent != null) {
        params.putString("utm_content", utmContent);
      }

      utmCampaign = null;
      utmSource = null;
      utmMedium = null;
      utmContent = null;
    }

    try {

      JSONObject json = new JSONObject();
      for (String key : params.keySet()) {
          try {
            if (params.get(key) instanceof java.util.List) {
              JSONArray list = new JSONArray();
                for (int i = 0; i < ((List) params.get(key)).size(); i++) {
                    Object value = ((List) params.get(key)).get(i);
                    if (value instanceof Bundle) {
                      JSONObject jsonChild = new JSONObject();

                    for (String keyChild : ((Bundle) value).keySet()) {
                      try {
                        jsonChild.put(keyChild, JSONObject.wrap(((Bundle) value).get(keyChild)));
                      } catch (JSONException e) {
                      }
                    }
                    list.put(jsonChild);
                  }
                }
              json.put(key, list);

            } else {
              json.put(key, JSONObject.wrap(params.get(key)));
            }
          } catch (JSONException e) {
          }

      }
      Log.i("ANALYTICS_FIREBASE", "ACTION: " + "interaction" + " JSON: " + json.toString());
    }catch (Exception e) {}

    mTracker.logEvent("interaction", params);
  }



  /**
   * Generic form of trackInteraction: action is both the Firebase event name and the label of the
   * log line.
   */
  public void trackEvent(String action, String screenName, String title, String contentType, String eventCategory, String eventAction, String eventLabel, int nonInteraction, Bundle extras) {

    FirebaseAnalytics mTracker = FirebaseAnalytics.getInstance(MainApplication.getInstance());
    Bundle params = new Bundle();

    if (null != extras) {
      params.putAll(extras);
    }

    MainPreferences preferences = new MainPreferences(MainApplication.getInstance());

    String country = preferences.getCountryId().get();
    String language = preferences.getLanguageId().get();

    params.putString("idFA", mTracker.getFirebaseInstanceId());
    params.putString("language", null == language ? "" : language);
    params.putString("country", null == country ? "" : country.toLowerCase(Locale.US));
    params.putString("idStore", "TOUS" + "_" + (null == country ? "" : country).toUpperCase(Locale.US) + "_APP");
    params.putString("screenName", screenName);
    params.putString("title", title);
    params.putString("contentType", contentType);
    if (eventCategory != null) {
      params.putString("eventCategory", eventCategory);
    }

    if (eventAction != null) {
      params.putString("eventAction", eventAction);
    }

    if (eventLabel != null) {
      params.putString("eventLabel", eventLabel);
    }

    params.putString("noninteraction", String.valueOf(nonInteraction));
    if (utmCampaign != null) {

      if (utmCampaign != null) {
        params.putString("utm_campaign", utmCampaign);
      }

      if (utmSource != null) {
        params.putString("utm_source", utmSource);
      }

      if (utmMedium != null) {
        params.putString("utm_medium", utmMedium);
      }

      if (utmContent != null) {
        params.putString("utm_content", utmContent);
      }

      utmCampaign = null;
      utmSource = null;
      utmMedium = null;
      utmContent = null;
    }

    try {

      JSONObject json = new JSONObject();
      for (String key : params.keySet()) {
          try {
            if (params.get(key) instanceof java.util.List) {
              JSONArray list = new JSONArray();
                for (int i = 0; i < ((List) params.get(key)).size(); i++) {
                    Object value = ((List) params.get(key)).get(i);
                    if (value instanceof Bundle) {
                      JSONObject jsonChild = new JSONObject();

                    for (String keyChild : ((Bundle) value).keySet()) {
                      try {
                        jsonChild.put(keyChild, JSONObject.wrap(((Bundle) value).get(keyChild)));
                      } catch (JSONException e) {
                      }
                    }
                    list.put(jsonChild);
                  }
                }
              json.put(key, list);

            } else {
              json.put(key, JSONObject.wrap(params.get(key)));
            }
          } catch (JSONException e) {
          }

      }
      Log.i("ANALYTICS_FIREBASE", "ACTION: " + action + " JSON: " + json.toString());
    }catch (Exception e) {}

    mTracker.logEvent(action, params);
  }

}
