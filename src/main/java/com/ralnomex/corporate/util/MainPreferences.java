/*
 * Gives typed access to the "main.MainActivity__MyPrefs" shared preferences, opened with mode 0
 * (private). Each getter returns a field wrapper for a fixed key, with a default used when nothing
 * is stored. The defaults are empty strings for text fields, false for transaction, true for
 * isFirstRun and 0 for countryType. The class keeps no values of its own; reads go through the
 * wrappers to the preferences.
 */
package com.ralnomex.corporate.util;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class MainPreferences extends SharedPreferencesHelper {

  public MainPreferences(Context context) {
    super(context.getSharedPreferences("main.MainActivity__MyPrefs", 0));
  }

	public StringPrefField getCountryName() {

		return this.stringField("countryName", "");
	}


	public StringPrefField getLanguageName() {

		return this.stringField("languageName", "");
	}

	public StringPrefField getCountryId() {

		return this.stringField("countryId", "");
	}

	public StringPrefField getLottusseCountry() {

		return this.stringField("lottusseCountry", "");
	}

	public BooleanPrefField getTransaction() {

		return this.booleanField("transaction", false);
	}

	public StringPrefField getLanguageId() {

		return this.stringField("languageId", "");
	}

	/**
	 * Defaults to true, so a fresh install reads as a first run until false is stored.
	 */
	public BooleanPrefField isFirstRun() {

		return this.booleanField("isFirstRun", true);
	}

	public IntPrefField getCountryType() {

		return this.intField("countryType", 0);
	}


}
