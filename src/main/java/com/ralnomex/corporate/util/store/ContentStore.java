/*
 * Saves country and language choices in a private SharedPreferences file, keyed by app, site and
 * section. It also keeps static sets of weakly referenced refresh and translation listeners, so
 * registering a listener does not keep it alive. refreshAll notifies each listener that is still
 * reachable and prunes collected ones. translate walks the selected site image JSON along a path
 * of keys.
 */
package com.ralnomex.corporate.util.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.draderen.library.content.ContentManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class ContentStore {

  /**
   * WeakReference compares by identity. Adding the same listener twice therefore stores two
   * entries, and a remove call drops only one.
   */
  private static Set<WeakReference<RefreshListener>> refreshListeners = new HashSet<>();
  private static Set<WeakReference<TranslationListener>> translationListeners = new HashSet<WeakReference<TranslationListener>>();

  public static String getCountryPreference(Context context, String app, String site, String section) {
    // app "a", site "b" and section "c" give the key "lottussePrefsCountry_a_b_c". Returns null if
    // nothing has been saved.
    return getPreference(context, "LottusseSavedPreferences", "lottussePrefsCountry_" + app + "_" + site + "_" + section, null);
  }

  public static void setCountryPreference(Context context, String app, String site, String section, String value) {
    setPreference(context, "LottusseSavedPreferences", "lottussePrefsCountry_" + app + "_" + site + "_" + section, value);
  }

  public static String getLanguagePreference(Context context, String app, String site, String section) {
    return getPreference(context, "LottusseSavedPreferences", "lottussePrefsLanguage_" + app + "_" + site + "_" + section, null);
  }

  public static void setLanguagePreference(Context context, String app, String site, String section, String value) {
    setPreference(context, "LottusseSavedPreferences", "lottussePrefsLanguage_" + app + "_" + site + "_" + section, value);
  }


  private static String getPreference(Context context, String appName, String section, String sectionDefault) {
    SharedPreferences savedPreferences = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
    String orderCode = savedPreferences.getString(section, sectionDefault);
    return orderCode;
  }

  private static void setPreference(Context context, String appName, String section, String sectionDefault) {
    SharedPreferences savedPreferences = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = savedPreferences.edit();
    editor.putString(section, sectionDefault);
    // commit writes to storage before it returns.
    editor.commit();
  }


  public static void addRefreshListener(RefreshListener listener) {
    refreshListeners.add(new WeakReference<>(listener));
  }


  public static void removeRefreshListener(RefreshListener listener) {
    for (WeakReference<RefreshListener> object : refreshListeners) {
      if (object.get() == listener) {
        refreshListeners.remove(object);
        // The break ends iteration right after the removal. Continuing the for-each over a
        // modified HashSet would throw ConcurrentModificationException.
        break;
      }
    }
  }


  public static void refreshAll() {
    // The explicit iterator lets collected listeners be removed during the loop.
    for (Iterator<WeakReference<RefreshListener>> i = refreshListeners.iterator(); i.hasNext(); ) {
      WeakReference<RefreshListener> it = i.next();
      RefreshListener listener = it.get();

      if (listener == null) {
        i.remove();
      } else {
        // onRefresh runs on the caller's thread, in set order.
        listener.onRefresh();
      }
    }
  }


  public static void addTranslationListener(TranslationListener listener) {
    translationListeners.add(new WeakReference<TranslationListener>(listener));
  }


  public static void removeTranslationListener(TranslationListener listener) {
    for (WeakReference<TranslationListener> object : translationListeners) {
      if (object.get() == listener) {
        translationListeners.remove(object);
        break;
      }
    }
  }


  /**
   * translate("home", "title") reads root.home.title. A missing intermediate object or final
   * string throws IllegalArgumentException naming the path "home.title".
   */
  public static String translate(String... keys) {
    JSONObject root = ContentManager.getInstance().getSelectedSiteImage().getJson();
    if (root == null) {
      throw new IllegalStateException("Contoso translation is not loaded");
    }

    for (int i = 0; i < keys.length; i++) {
      String key = keys[i];
      if (i == keys.length - 1) {
        String result = root.optString(key, null);
        if (result == null) {
          throw new IllegalArgumentException("Error in translation key \"" + joinKeyParts(keys) + "\": missing key part: \"" + key + "\"");
        } else {
          return result;
        }
      } else {
        root = root.optJSONObject(key);
        if (root == null) {
          throw new IllegalArgumentException("Error in translation key \"" + joinKeyParts(keys) + "\": missing key part: \"" + key + "\"");
        }
      }
    }
    // only reached when no keys are given
    return null;
  }

  /**
   * ("a", "b", "c") gives "a.b.c".
   */
  private static String joinKeyParts(String... keys) {
    StringBuilder key = new StringBuilder();
    for (int i = 0; i < keys.length; i++) {
      if (i != 0) {
        key.append('.');
      }
      key.append(keys[i]);
    }
    return key.toString();
  }
}
