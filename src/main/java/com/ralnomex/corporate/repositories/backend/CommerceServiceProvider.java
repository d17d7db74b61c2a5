/*
 * Builds and caches one commerce service helper for the whole app, configured from the "mcommerce"
 * global content entry for the current country. setLocale clears the cached helper, stores the new
 * country and language, and rebuilds it. getServiceHelper rebuilds on demand while no helper is
 * cached. If no country is set, the configuration has no entry for it, or building throws, the
 * helper stays null and getServiceHelper returns null.
 */
package com.ralnomex.corporate.repositories.backend;

import com.hybris.mobile.lib.b2c.service.B2CServiceHelper;
import com.hybris.mobile.lib.commerce.Configuration;
import com.hybris.mobile.lib.commerce.service.CommerceServiceHelper;
import com.draderen.library.content.ContentManager;
import com.ralnomex.corporate.main.MainApplication;

import android.util.Log;

import org.json.JSONObject;

public class CommerceServiceProvider {

	private CommerceServiceHelper serviceHelper = null;
	private static CommerceServiceProvider instance;
	private String countryId = null;
	private String languageId = null;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static CommerceServiceProvider getInstance(){

		if(instance==null){
			instance = new CommerceServiceProvider();
		}
		return instance;
	}

	/**
	 * Retries the build on every call while no helper is cached.
	 */
	public CommerceServiceHelper getServiceHelper(){

		initServiceHelper();
		return serviceHelper;
	}

	private void initServiceHelper(){

		if(serviceHelper != null){
			return;
		}

		JSONObject mcommerceConfiguration = ContentManager.getInstance().getGlobalContent("mcommerce").getJson();
		// The lookup key is the lowercased country id, so "DE" reads the "de" entry, while the
		// configuration keeps countryId unchanged.
		if(countryId!=null && mcommerceConfiguration.has(countryId.toLowerCase())){
			try {
				JSONObject jsonObject = mcommerceConfiguration.getJSONObject(countryId.toLowerCase());
				Configuration config = new Configuration();

				String backendStringUrl = "https://"+jsonObject.optString("hostUrl");
				String portKey = jsonObject.optString("portAttrKey");
				if(portKey!=null && portKey.length()>0){
					backendStringUrl += ":" + portKey;
				}
				config.setBackendUrl(backendStringUrl);
				config.setCountryID(countryId);
				config.setLanguageID(languageId);

				int minimumCommerceBackendVersion = ContentManager.getInstance().getGlobalContent("countrylang").getInt("backendVersion");

				// Backend versions above 1 take the language as part of the catalog
				String catalogString = jsonObject.optString("storeAttrKey");
				// "%7C" is the URL-encoded "|", so storeAttrKey "store" with language "en" becomes
				// "store%7Cen".
				if(languageId!=null && minimumCommerceBackendVersion>1){
					catalogString = catalogString + "%7C"+languageId;
				}

				config.setCatalog(catalogString);
				config.setCatalogId(jsonObject.optString("catalogAttrKey"));
				config.setCatalogVersionId(jsonObject.optString("currentCatalogAttKey"));
				config.setCatalogAuthority("com.ralnomex.corporate.hybrisBackend.catalog");
				config.setCatalogIdMainCategory(jsonObject.optString("rootCategoryKey"));

				serviceHelper = new B2CServiceHelper(MainApplication.getInstance(), config, false);

			} catch (Exception e){
				// On failure serviceHelper stays null, and the next getServiceHelper call tries
				// again.
				Log.e("CommerceServiceProvider", "Could not build commerce service helper for country " + countryId, e);
			}

		}
	}

	public void setLocale(String countryId, String languageId){
		serviceHelper = null;
		this.countryId = countryId;
		this.languageId = languageId;
		initServiceHelper();
	}


}
