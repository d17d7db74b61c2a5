package com.ralnomex.corporate.util;

import android.content.Context;

import org.a.a.b.b_2;
import org.a.a.b.c;
import org.a.a.b.e;
import org.a.a.b.f;

public final class MainPreferences extends e {

  public MainPreferences(Context context) {
    // Mode 0 is Context.MODE_PRIVATE. The file name must stay as is, or values saved before are
    // not found.
    super(context.getSharedPreferences("main.MainActivity__MyPrefs", 0));
  }

	public f getCountryName() {

		return this.a("countryName", "");
	}


	public f getLanguageName() {

		return this.a("languageName", "");
	}

	public f getCountryId() {

		return this.a("countryId", "");
	}

	public f getLottusseCountry() {

		return this.a("lottusseCountry", "");
	}

	public b_2 getTransaction() {

		return this.a("transaction", false);
	}

	public f getLanguageId() {

		return this.a("languageId", "");
	}

	/**
	 * Defaults to true when the key has never been written.
	 */
	public b_2 isFirstRun() {

		return this.a("isFirstRun", true);
	}

	public c getCountryType() {

		return this.a("countryType", 0);
	}


}
