/*
 * Keeps one shared set of remote content for the app: a global configuration, its named global
 * contents, and per-site content keyed by country and language. Files are read from the app's
 * private "lottusse" directory or from the "lottusse" assets folder, and stored per-file
 * timestamps decide which one is used. init stores the settings, checks bundled assets in
 * debuggable builds, then refreshAll loads the global config, picks a site and reads that site's
 * content. syncAll (run on a background thread through syncAsync) compares a server timestamp file
 * with the stored timestamp for every file, downloads only newer ones, and posts statuses to the
 * main looper. globalConfig and selectedSite are the shared state; init clears them and refreshAll
 * must fill them before the sync, lookup or getter methods are used.
 */
package com.draderen.library.content;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import junit.framework.Assert;

import org.json.JSONObject;

public class ContentManager {
	/**
	 * Tag used by every log call in this class.
	 */
	private final static String LOG_TAG = "com.draderen.library.b.a";
	
	/***********************************************/
	/*          Instance and Constructor           */
	/***********************************************/
	
	private static ContentManager instance = null;
	
	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private ContentManager() {
	}
	
	/**
	 * Main instance getter.
	 * 
	 * @return ContentManager instance
	 */
	public static ContentManager getInstance() {
		// Created on the first call and reused afterwards, so every caller shares the same
		// settings, listeners and loaded content.
		if (instance==null)
			instance = new ContentManager();
		
		return instance;
	}
	
	
	
	/************************/
	/*      Initialize      */
	/************************/
	
	private Context context = null;
	private String clientId = null;
	private String projectId = null;
	private String appName = null;
	private Environment2 environment = Environment2.LIVE;
	/**
	 * Compared with each file's stored timestamp in readFileWithFallback: a file whose stored
	 * timestamp is below this value is read from the assets instead of the private directory.
	 */
	private long maxCacheAge = 0;
	/**
	 * When true, syncAsync does nothing and readFileWithFallback always takes the assets path.
	 */
	private boolean bundledOnly = false;
	/**
	 * Controls assertBundleContent: NONE skips the checks, ONLY_REF_SITE checks the reference
	 * site's files, and any other value checks every site's files.
	 */
	private SyncMode contentScope = SyncMode.ALL;
	/**
	 * Decides how findSite and chooseSite look for a partial country or language match when no
	 * exact match exists.
	 */
	private FallbackStrategy fallbackMode = FallbackStrategy.NONE;
	/**
	 * When true, getBaseUrl takes its host from the test set of URLs for the current environment.
	 */
	private boolean useTestServer = false;
	
	
	/**
	 * addListener and removeListener keep this list free of duplicates, as judged by equals.
	 */
	List<UpdateListener> listeners = new ArrayList<UpdateListener>();
	
	/**
	 * Initialize the instance.
	 * 
	 * @param context Currently active Android Context
	 * @param clientId Client Identifier, as set up in the Central
	 * @param projectId Project Identifier, as set up in the Central
	 * @param appName Application Identifier, as set up in the Central
	 * @param environment Selected (DEV, UAT or LIVE), as set up in the Central
	 * @param maxCacheAge Cached files whose timestamp is older than this are replaced by bundled content
	 * @param bundledOnly Set to "true" to only use content bundled in the final APK
	 * @param contentScope Which bundled content is asserted in debuggable builds
	 * @param fallbackMode What to do if there's no translation available for the device's current country/language combination
	 */
	public void init(Context context, String clientId, String projectId, String appName, Environment2 environment, long maxCacheAge, boolean bundledOnly, SyncMode contentScope, FallbackStrategy fallbackMode) {
		Log.i(LOG_TAG, "Initializing ContentManager instance..."); /*DEBUG*/
		
		// Without downloads every site's files must come from the assets, so the debug check is
		// widened to all sites.
		if (bundledOnly)
			contentScope = SyncMode.ALL;
		
		this.context = context;
		this.clientId = clientId;
		this.projectId = projectId;
		this.appName = appName;
		this.environment = environment;
		this.maxCacheAge = maxCacheAge;
		this.bundledOnly = bundledOnly;
		this.fallbackMode = fallbackMode;
		
		// Cleared so a repeated init does not keep the previous config or site; loadGlobalConfig
		// leaves globalConfig null when no global config file can be read.
		globalConfig = null;
		selectedSite = null;
		
		this.contentScope = contentScope;
		
		// Runs before refreshAll, so in a debuggable build a missing asset fails before any
		// content is read.
		assertBundleContent(this.environment, this.contentScope);
		
		// The boolean result is not returned from init; a failure shows up only in the log and in
		// getSelectedSite.
		refreshAll();
	}
	
	public void addListener(UpdateListener listener) {
		// Registering the same listener twice has no effect.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(UpdateListener listener) {
		// Removing a listener that was never added is a no-op.
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
	
	public void syncAsync() {
		// With bundled content only, nothing is fetched and no status is posted to listeners.
		if (bundledOnly)
			return;
		
		// The network work is handed to the shared background executor together with this manager,
		// keeping HTTP calls off the calling thread.
		BackgroundExecutor.executor.execute(new InitRunnable(this));
	}
	
	/*************************************/
	/*      Global Content Downloads     */
	/************************************/
	
	UpdateStatus syncGlobalConfig() {
		// Two-step check: a small timestamp JSON is fetched first, and the full file is downloaded
		// only when the server's timestamp is newer than the one stored for the local file.
		JSONObject json = null;
		try {
			json = fetchJson(getGlobalConfigTimestampUrl());
		} catch (LottusseException ex) {
			Log.e(LOG_TAG, "Error syncing Global Config", ex);
		}
		
		// Fetch and parse failures are logged and leave json null, so they are reported as
		// TIMESTAMP_DOWNLOAD_ERROR instead of being thrown.
		if (json == null)
			return UpdateStatus.TIMESTAMP_DOWNLOAD_ERROR;
			
		// optLong gives 0 when "timestamp" is missing or not numeric, so such a response triggers
		// no download while the stored timestamp is 0 or more.
		long timestamp = json.optLong("timestamp");
		long current_timestamp = ContextHelper.getTimestamp(context, getGlobalFileName(environment));
		
		// Strictly newer only: stored 100 against server 120 downloads; stored 120 against server
		// 120 returns NO_UPDATE_NEEDED.
		if (current_timestamp < timestamp) {
			byte[] bytes = null;
			try {
				 bytes = fetchBytes(getGlobalConfigUrl());
			} catch (LottusseException ex) {
				Log.e(LOG_TAG, "Error syncing Global Config", ex);
			}
			
			// writeFile saves the server's timestamp with the file, so the next sync against the
			// same server value skips the download; writeFile also refuses an empty body, which
			// makes an empty response WRITE_FILE_ERROR.
			if (bytes==null)
				return UpdateStatus.CONTENT_DOWNLOAD_ERROR;
			else if (writeFile(getGlobalFileName(environment), bytes, true, timestamp))
				return UpdateStatus.UPDATED;
			else
				return UpdateStatus.WRITE_FILE_ERROR;
		}
		
		return UpdateStatus.NO_UPDATE_NEEDED;
	}
	
	/**
	 * Same flow as syncGlobalConfig for one named global content: the timestamp comes from
	 * "<name>_timestamp.json", the body from "<name>.json", and the result is stored under
	 * getGlobalContentFileName.
	 */
	UpdateStatus syncGlobalJsonContent(String name) {
		JSONObject json = null;
		
		try {
			json = fetchJson(getGlobalContentTimestampUrl(name));
		} catch (LottusseException ex) {
			Log.e(LOG_TAG, "Error syncing Global Content: "+name, ex);
		}
		
		if (json == null)
			return UpdateStatus.TIMESTAMP_DOWNLOAD_ERROR;
			
		long timestamp = json.optLong("timestamp");
		long current_timestamp = ContextHelper.getTimestamp(context, getGlobalContentFileName(name, environment));
		
		if (current_timestamp < timestamp) {
			byte[] bytes = null;
			
			try {
				bytes = fetchBytes(getGlobalContentJsonUrl(name));
			} catch (LottusseException ex) {
				Log.e(LOG_TAG, "Error syncing Global Config", ex);
			}
			
			if (bytes==null)
				return UpdateStatus.CONTENT_DOWNLOAD_ERROR;
			else if (writeFile(getGlobalContentFileName(name, environment), bytes, true, timestamp))
				return UpdateStatus.UPDATED;
			else
				return UpdateStatus.WRITE_FILE_ERROR;
		}
		
		return UpdateStatus.NO_UPDATE_NEEDED;
	}
	
	/**
	 * Binary counterpart of syncGlobalJsonContent: it uses the same timestamp URL and local file
	 * name, and differs only in fetching the body URL without the ".json" suffix.
	 */
	UpdateStatus syncGlobalBinaryContent(String name) {
		JSONObject json = null;
		
		try {
			json = fetchJson(getGlobalContentTimestampUrl(name));
		} catch (LottusseException ex) {
			Log.e(LOG_TAG, "Error syncing Global Content: "+name, ex);
		}
		
		if (json == null)
			return UpdateStatus.TIMESTAMP_DOWNLOAD_ERROR;
			
		long timestamp = json.optLong("timestamp");
		long current_timestamp = ContextHelper.getTimestamp(context, getGlobalContentFileName(name, environment));
		
		if (current_timestamp < timestamp) {
			byte[] bytes = null;
			
			try {
				bytes = fetchBytes(getGlobalContentBinaryUrl(name));
			} catch (LottusseException ex) {
				Log.e(LOG_TAG, "Error syncing Global Config", ex);
			}
			
			if (bytes==null)
				return UpdateStatus.CONTENT_DOWNLOAD_ERROR;
			else if (writeFile(getGlobalContentFileName(name, environment), bytes, true, timestamp))
				return UpdateStatus.UPDATED;
			else
				return UpdateStatus.WRITE_FILE_ERROR;
		}
		
		return UpdateStatus.NO_UPDATE_NEEDED;
		
	}
	
	/*************************************/
	/*      Site Content Downloads       */
	/*************************************/
	
		
	UpdateStatus syncSiteJsonContent(String name, String countryCode, String languageCode) {
		
		// Site variant of the global JSON sync: URLs and local file names include the country and
		// language, so each site's copy of a name keeps its own timestamp.
		JSONObject json = null;
		
		try {
			json = fetchJson(getSiteContentTimestampUrl(name, countryCode,languageCode));
		} catch (LottusseException ex) {
			Log.e(LOG_TAG, "Error syncing Site Content: "+name, ex);
		}
		
		if (json == null)
			return UpdateStatus.TIMESTAMP_DOWNLOAD_ERROR;
			
		long timestamp = json.optLong("timestamp");
		long current_timestamp = ContextHelper.getTimestamp(context, getSiteContentFileName(name, countryCode, languageCode, environment));
		
		if (current_timestamp < timestamp) {
			byte[] bytes = null;
			
			try {
				bytes = fetchBytes(getSiteContentJsonUrl(name, countryCode, languageCode));
			} catch (LottusseException ex) {
				Log.e(LOG_TAG, "Error syncing Site Config", ex);
			}
			
			if (bytes==null)
				return UpdateStatus.CONTENT_DOWNLOAD_ERROR;
			else if (writeFile(getSiteContentFileName(name, countryCode, languageCode, environment), bytes, true, timestamp))
				return UpdateStatus.UPDATED;
			else
				return UpdateStatus.WRITE_FILE_ERROR;
		}
		
		return UpdateStatus.NO_UPDATE_NEEDED;
	}
	
	/**
	 * Binary site variant: the same timestamp URL and local file as syncSiteJsonContent, with the
	 * body fetched from the URL without ".json".
	 */
	UpdateStatus syncSiteBinaryContent(String name, String countryCode, String languageCode) {
		
		JSONObject json = null;
		
		try {
			json = fetchJson(getSiteContentTimestampUrl(name, countryCode,languageCode));
		} catch (LottusseException ex) {
			Log.e(LOG_TAG, "Error syncing Site Content: "+name, ex);
		}
		
		if (json == null)
			return UpdateStatus.TIMESTAMP_DOWNLOAD_ERROR;
			
		long timestamp = json.optLong("timestamp");
		long current_timestamp = ContextHelper.getTimestamp(context, getSiteContentFileName(name, countryCode, languageCode, environment));
		
		if (current_timestamp < timestamp) {
			byte[] bytes = null;
			
			try {
				bytes = fetchBytes(getSiteContentBinaryUrl(name, countryCode, languageCode));
			} catch (LottusseException ex) {
				Log.e(LOG_TAG, "Error syncing Site Config", ex);
			}
			
			if (bytes==null)
				return UpdateStatus.CONTENT_DOWNLOAD_ERROR;
			else if (writeFile(getSiteContentFileName(name, countryCode, languageCode, environment), bytes, true, timestamp))
				return UpdateStatus.UPDATED;
			else
				return UpdateStatus.WRITE_FILE_ERROR;
		}
		
		return UpdateStatus.NO_UPDATE_NEEDED;
		
	}
	

	/**
	 * Bound to the main looper, so the notify runnables posted from the background sync thread run
	 * on the UI thread.
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Blocking network and file I/O run on the calling thread, so this must not run on the main
	 * thread. It needs globalConfig and selectedSite already loaded, and it iterates the names of
	 * the config held in memory; a newly downloaded global config is only written to disk and is
	 * picked up by a later refreshAll.
	 */
	public void syncAll() {
		ContentStatus result = new ContentStatus();
		
		/**** GLOBAL CONFIG ****/
		UpdateStatus status = syncGlobalConfig();
		
		result.setStatus(status);
		
		// Each step's status is posted as soon as it is known, so listeners hear about every item
		// before the whole sync ends.
		mainHandler.post(new NotifyStatusRunnable(this, status));
		
		/**** GLOBAL CONTENT ****/
		for (String name : globalConfig.getContentNames()) {
			status = syncGlobalJsonContent(name);
			
			result.putSiteStatus(name, status);
			
			mainHandler.post(new NotifySiteUpdatedRunnable(this, status, name));
		}
		
		/**** GLOBAL BINARY CONTENT ****/
		for (String name : globalConfig.getBundleNames()) {
			status = syncGlobalBinaryContent(name);
			
			result.putSiteStatus(name, status);
			
			mainHandler.post(new NotifySiteUpdateStartedRunnable(this, status, name));
		}
		
		/**** SITE CONTENT ****/
		for (String name : selectedSite.getContentNames()) {
			
			status = syncSiteJsonContent(name, selectedSite.getCountryCode(), selectedSite.getLanguageCode());
			
			result.putBundleStatus(name, status);
			
			mainHandler.post(new NotifyErrorRunnable(this, status, name));
		}
		
		/**** SITE BINARY CONTENT ****/
		for (String name : selectedSite.getBundleNames()) {
			status = syncSiteBinaryContent(name, selectedSite.getCountryCode(), selectedSite.getLanguageCode());
			
			result.putBundleStatus(name, status);
			
			mainHandler.post(new NotifyErrorDetailRunnable(this, status, name));
		}
		
		// The summary is posted last; the handler runs posts in order, so it is delivered after
		// every per-item notification.
		mainHandler.post(new NotifyContentRunnable(this, result));
	}

	
	
	/*******************************/
	/*      Content Retrieval      */
	/*******************************/
	
	private boolean siteRefreshed = false;
	/**
	 * Filled by loadGlobalConfig; null after init until a global config file has been read.
	 */
	private GlobalConfig globalConfig = null;
	/**
	 * Set by chooseSite and selectSite; the selected-site getters return null while it is unset.
	 */
	private SiteConfig selectedSite = null;
	
	/**
	 * The site, callback and cacheOnly flag are passed to UpdateSiteTask, which is run through
	 * BackgroundExecutor.
	 */
	public void refreshSiteAsync(SiteConfig site, boolean cacheOnly, UpdateCallback callback) {
		BackgroundExecutor.execute(new UpdateSiteTask(this, site, callback, cacheOnly));
	}
	
	/**
	 * An exact country and language match is tried first, then the partial matches chosen by
	 * fallbackMode, and then the reference site. The first match in the set's iteration order
	 * wins. Example: sites CA/en and FR/fr with a request for CA/fr return CA/en under COUNTRY,
	 * FR/fr under LANGUAGE, and the reference site under NONE.
	 */
	public SiteConfig findSite(String countryCode, String languageCode) {
		Set<SiteConfig> allSites = globalConfig.getSites();
		
		for (SiteConfig site : allSites){
			if (site.getCountryCode().equals(countryCode) && site.getLanguageCode().equals(languageCode)) {
				return site;
			}
		}
		
		
		// Both *_THEN_* modes run the second scan only when the first finds nothing.
		switch(fallbackMode) {
			case COUNTRY:
			{
				for (SiteConfig site : allSites) 
					if (site.getCountryCode().equals(countryCode)) return site;
				
				break;
			}
				
			case LANGUAGE:
			{
				for (SiteConfig site : allSites)
					if (site.getLanguageCode().equals(languageCode)) return site;
				
				break;
			}
				
			case COUNTRY_THEN_LANGUAGE:
			{
				for (SiteConfig site : allSites) 
					if (site.getCountryCode().equals(countryCode)) return site;
				
				for (SiteConfig site : allSites)
					if (site.getLanguageCode().equals(languageCode)) return site;
				break;
			}
				
			case LANGUAGE_THEN_COUNTRY:
			{
				for (SiteConfig site : allSites)
					if (site.getLanguageCode().equals(languageCode)) return site;
				
				for (SiteConfig site : allSites) 
					if (site.getCountryCode().equals(countryCode)) return site;
				break;
			}
			// NONE adds no partial matching and drops through to the reference site.
			case NONE: {
				//DO NOTHING
			}
		}
		
		// Reached when nothing matched or fallbackMode is NONE.
		return globalConfig.getRefSite();
	}
	
	/**
	 * Loads the global config, chooses a site and loads its content using previously set parameters.
	 * 
	 * @return "true" if successful
	 */
	public boolean refreshAll() {
		Log.i(LOG_TAG, "Refreshing all content..."); /*DEBUG*/
		
		// The order is required: chooseSite reads the sites of globalConfig, and
		// refreshSelectedSite reads the site that chooseSite has just set.
		loadGlobalConfig();
		
		chooseSite();
		
		return refreshSelectedSite();
	}
	
	/**
	 * Refresh content for the site that is currently selected 
	 * @return "true" if successful
	 */
	public boolean refreshSelectedSite() {
		// forceRefresh is true, so the content is read again even when the saved preferences
		// already match the site; a LottusseException from a missing file becomes false.
		try {
			return selectSite(selectedSite, true);
		}
		catch (LottusseException ex){
			Log.e(LOG_TAG, "Error refreshing selected site's content", ex);
		}
		return false;
	}
	
	public boolean refreshSite(SiteConfig site) {
		try {
			// forceRefresh is false, so a site matching the saved preferences returns true without
			// reading anything once a refresh has succeeded.
			return selectSite(site, false);
		}
		catch (LottusseException ex){
			Log.e(LOG_TAG, "Error refreshing selected site's content", ex);
		}
		return false;
	}

	/**
	 * Selects preffered Site for runtime use. This will decide which translations will be in use.
	 * 
	 * @param site The Site whose translations you want to use
	 * @param forceRefresh When false, nothing is reloaded if a site was already refreshed and this site matches the saved country and language.
	 * @return "true" if successful
	 */
	public boolean selectSite(SiteConfig site, boolean forceRefresh) throws LottusseException {
		// Preferences are stored per clientId, projectId and appName, so different apps or
		// projects keep separate choices.
		String prefs_country = ContextHelper.getCountryPref(context, clientId, projectId, appName);
    	String prefs_language = ContextHelper.getLanguagePref(context, clientId, projectId, appName);
    	
    	// The shortcut needs both an earlier successful refresh in this instance and a site equal
    	// to the saved country and language.
    	if (!forceRefresh && siteRefreshed && site.getCountryCode().equals(prefs_country) && site.getLanguageCode().equals(prefs_language)) {
    		return true;
    	}
    	else if (downloadSiteContent(site)) {
    		// Content is cleared only for sites sharing neither country nor language with the new
    		// site; the selection and the preferences are updated after that.
    		clearOtherSites(site);	
    		
    		siteRefreshed = true;
    		// Saved preferences let chooseSite pick the same site on the next refreshAll.
    		ContextHelper.setCountryPref(context, clientId, projectId, appName, site.getCountryCode());
    		ContextHelper.setLanguagePref(context, clientId, projectId, appName, site.getLanguageCode());
    		
    		selectedSite = site;
    		return true;
    	}	
    	
    	return false;
	}
	
	/**
	 * Reads every content and bundle name of the site from local storage (it does not use the
	 * network), falling back per name to the reference site's file. It either returns true or
	 * throws on the first name with no readable file; names already stored on the site stay there.
	 */
	boolean downloadSiteContent(SiteConfig site) throws LottusseException {
		byte[] cached = null;
		
		for (String name : site.getContentNames()) {
			// The fallback name uses the reference site's country and language: for site DE/de
			// with reference US/en, a missing DE/de "menu" file is replaced by the US/en "menu"
			// file.
			cached = readFileWithFallback(getSiteContentFileName(name, site.getCountryCode(), site.getLanguageCode(), environment), getSiteContentFileName(name, globalConfig.getRefSite().getCountryCode(), globalConfig.getRefSite().getLanguageCode(), environment));
			
			if (cached == null) {
				// A name with no readable file stops the whole read.
				throw new LottusseException(-100008, "Error reading file for content named \""+name+"\" for country " + site.getCountryCode() + " and language " + site.getLanguageCode());
			}
			
			// Content names are parsed as structured data; bundle names below are kept as raw
			// bytes.
			site.putContent(name, StructuredContent.fromBytes(cached));
		}
		
		for (String name : site.getBundleNames()) {
			cached = readFileWithFallback(getSiteContentFileName(name, site.getCountryCode(), site.getLanguageCode(), environment), getSiteContentFileName(name, globalConfig.getRefSite().getCountryCode(), globalConfig.getRefSite().getLanguageCode(), environment));
			
			if (cached == null) {
				throw new LottusseException(-100008, "Error reading file for content named \""+name+"\" for country " + site.getCountryCode() + " and language " + site.getLanguageCode());
			}
			
			site.putBundle(name, RawContent.wrap(cached));
		}
		
		return true;
	}
	
	/**
	 * Keeps every site that shares the country or the language with the selected one. Example:
	 * selecting ES/es keeps MX/es and ES/ca and clears FR/fr. Cleared sites keep their names but
	 * have each value set to null.
	 */
	void clearOtherSites(SiteConfig site) {
		Set<SiteConfig> allSites = globalConfig.getSites();
		
		for (SiteConfig s : allSites) {
			// Sites that are kept include the selected site itself.
			if (s.getCountryCode().equals(site.getCountryCode()) || s.getLanguageCode().equals(site.getLanguageCode())) continue;
			
			for (String name : s.getContentNames()) {
				s.putContent(name, (StructuredContent)null);
			}
			
			for (String name : s.getBundleNames()) {
				s.putBundle(name, (RawContent)null);
			}
		}
	}
	
	/**
	 * Gets device's preferred language. On Android, this will be a 2 character language code.
	 * @param context Currently active Android Context
	 * @return 2 char language code.
	 */
	public String getDeviceLanguage(Context context) {
		// A code longer than two characters keeps only its first two letters.
		String code = Locale.getDefault().getLanguage();
		if (code != null) {
			if (code.length()>2)
				return code.substring(0, 2);
			else
				return code;
		}
		else {
			// The empty result matches no site unless a site has an empty code, so chooseSite then
			// relies on the fallback or the reference site.
			return "";
		}
	}
	
	/**
	 * Gets device's preferred country. On Android, this will be a 2 character country code.
	 * @param context Currently active Android Context
	 * @return 2 char country code.
	 */
	public String getDeviceCountry(Context context) {		
		// Same trimming as getDeviceLanguage; a locale without a region gives an empty country.
		String code = Locale.getDefault().getCountry();
		if (code != null) {
			if (code.length()>2)
				return code.substring(0, 2);
			else
				return code;
		}
		else {
			return "";
		}
	}
	
	/**
	 * Gets a global Content by name.
	 * @param bundleName Name of the requested Content, as set up in the Central
	 * @return StructuredContent for the requested name, as held by the global config
	 */
	public StructuredContent getGlobalContent(String bundleName){
		// Needs a loaded global config; loadGlobalConfig fills only the names whose file could be
		// read, so the result may be missing for the rest.
		return globalConfig.getContent(bundleName);
	}
	
	/**
	 * Gets currently selected site.
	 * @return SiteConfig object representing currently selected site.
	 */
	public SiteConfig getSelectedSite() {
		return selectedSite;
	}
	
	/**
	 * Gets the StructuredContent of the currently selected site.
	 * @return StructuredContent for currently selected site, or null if no site is selected.
	 */
	public StructuredContent getSelectedSiteImage() {
		if (selectedSite==null) return null;
		
		return selectedSite.getTranslation();
	}
	
	/**
	 * Gets currently selected site's Country Code.
	 * @return Country code, or null if no site is selected.
	 */
	public String getSelectedCountry() {
		if (selectedSite==null) return null;
		
		return selectedSite.getCountryCode();
	}
	
	/**
	 * Gets currently selected site's Language Code
	 * @return Language Code, or null if no site is selected.
	 */
	public String getSelectedLanguage() {
		if (selectedSite==null) return null;
		
		return selectedSite.getLanguageCode();
	}
	
	/**
	 * Reads the global config with no fallback file, then each listed content and bundle name
	 * under its global file name.
	 */
	void loadGlobalConfig() {
		byte[] bytes = readCachedFile(getGlobalFileName(environment));
		
		// With no readable global config the previous value stays, which after init is null.
		if (bytes==null) return;
		
		globalConfig = GlobalConfig.fromBytes(bytes);
		
		for (String name : globalConfig.getContentNames()) {
			bytes = readCachedFile(getGlobalContentFileName(name, environment));
			// Names whose file cannot be read are left unset rather than failing the load.
			if (bytes != null) globalConfig.putContent(name, StructuredContent.fromBytes(bytes));
		}
		
		for (String name : globalConfig.getBundleNames()) {
			bytes = readCachedFile(getGlobalContentFileName(name, environment));
			if (bytes != null) globalConfig.putBundle(name, RawContent.wrap(bytes));
		}
	}
	
	/*****************************/
	/*      Bundle Asserts       */
	/*****************************/
	void assertBundleContent(Environment2 env, SyncMode scope) {
		// NONE turns the bundle checks off completely.
		if (scope==SyncMode.NONE) return;
		
		// Only debuggable builds run the checks; release builds skip them.
		boolean isDebug = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		
		if (isDebug) {
			Log.i(LOG_TAG, "Asserting bundle content...");
			
			/**** Assert Global Files ****/
			String filename = getGlobalFileName(env);
			// A failed Assert throws an Error out of init, stopping initialization at the first
			// missing asset.
			Assert.assertTrue("Global file \"" + filename +"\" doesn't exist in bundle", assetExists(filename));
			// Names to check come from the bundled copy of the global config, not from a
			// downloaded one.
			GlobalConfig bundledGlobalConfig = GlobalConfig.fromBytes(readBundledFile(filename));
			
			for (String name : bundledGlobalConfig.getContentNames()) {
				filename = getGlobalContentFileName(name, env);
				Assert.assertTrue("Global Content file \"" + filename +"\" doesn't exist in bundle", assetExists(filename));
			}
			
			for (String name : bundledGlobalConfig.getBundleNames()) {
				filename = getGlobalContentFileName(name, env);
				Assert.assertTrue("Global Content file \"" + filename +"\" doesn't exist in bundle", assetExists(filename));
			}
			
			/**** Assert Site Files ****/
			if (scope==SyncMode.ONLY_REF_SITE) {
				SiteConfig site = bundledGlobalConfig.getRefSite();
				
				for (String name : site.getContentNames()) {
					filename = getSiteContentFileName(name, site.getCountryCode(), site.getLanguageCode(), env);
					Assert.assertTrue("Site Content file \"" + filename +"\" doesn't exist in bundle", assetExists(filename));
				}
				
				for (String name : bundledGlobalConfig.getRefSite().getBundleNames()) {
					filename = getSiteContentFileName(name, site.getCountryCode(), site.getLanguageCode(), env);
					Assert.assertTrue("Site Content file \"" + filename +"\" doesn't exist in bundle", assetExists(filename));
				}
			}
			else {
				for (SiteConfig site : bundledGlobalConfig.getSites()) {
					for (String name : site.getContentNames()) {
						filename = getSiteContentFileName(name, site.getCountryCode(), site.getLanguageCode(), env);
						Assert.assertTrue("Site Content file \"" + filename +"\" doesn't exist in bundle", assetExists(filename));
					}
					
					for (String name : site.getBundleNames()) {
						filename = getSiteContentFileName(name, site.getCountryCode(), site.getLanguageCode(), env);
						Assert.assertTrue("Site Content file \"" + filename +"\" doesn't exist in bundle", assetExists(filename));
					}
				}
			}
		}
	}
	
	void chooseSite() {
		// Saved preferences come first; the device locale is used only when either of them is
		// missing.
		String prefs_country = ContextHelper.getCountryPref(context, clientId, projectId, appName);
    	String prefs_language = ContextHelper.getLanguagePref(context, clientId, projectId, appName);
    	
    	// Country and language are replaced together, so a saved country is never combined with
    	// the device language.
    	if (prefs_country==null || prefs_language==null) {
    		prefs_country = getDeviceCountry(context);
    		prefs_language = getDeviceLanguage(context);
    	}
    	
    	boolean found = false;
    	Set<SiteConfig> allSites = globalConfig.getSites();
    	
    	// The loop does not stop at a match, so with duplicates the last match in iteration order
    	// is selected, unlike findSite, which returns the first.
    	for (SiteConfig site : allSites){
    		if (site.getCountryCode().equals(prefs_country) && site.getLanguageCode().equals(prefs_language)) {
    			selectedSite = site;
    			found = true;
    		}
    	}
    	
    	// Each partial-match branch runs only when the exact match failed.
    	switch(fallbackMode) {
	    	case COUNTRY:
	    	{
	    		if (!found) {
	    			for (SiteConfig site : allSites) {
	    				if (site.getCountryCode().equals(prefs_country)) {
	    					selectedSite = site;
	    					found = true;
	    				}
	    			}
	    		}
	    		break;
	    	}
	    		
	    	case LANGUAGE:
	    	{
	    		if (!found) {
	    			for (SiteConfig site : allSites) {
		    			if (site.getLanguageCode().equals(prefs_language)) {
		    				selectedSite = site;
		    				found = true;
		    			}
		    		}
	    		}
	    		break;
	    	}
	    		
	    	case COUNTRY_THEN_LANGUAGE:
	    	{
	    		if (!found) {
	    			for (SiteConfig site : allSites) { 
	    				if (site.getCountryCode().equals(prefs_country)) {
	    					selectedSite = site;
	    					found = true;
	    				}
	    			}
	    			if (!found) for (SiteConfig site : allSites) {
	    				if (site.getLanguageCode().equals(prefs_language)){
	    					selectedSite = site;
		    				found = true;
	    				}
	    			}
	    		}
	    		break;
	    	}
	    		
	    	case LANGUAGE_THEN_COUNTRY:
	    	{
	    		if (!found) {
	    			for (SiteConfig site : allSites) {
	    				if (site.getLanguageCode().equals(prefs_language)){
	    					selectedSite = site;
		    				found = true;
	    				}
	    			}
	    			if (!found) for (SiteConfig site : allSites) {
	    				if (site.getCountryCode().equals(prefs_country)) {
		    				selectedSite = site;
		    				found = true;
	    				}
	    			}
	    		}
	    		break;
	    	}
	    	case NONE: {
	    		//DO NOTHING
	    	}
    	}
    	
    	// The reference site is chosen when nothing matched or fallbackMode is NONE.
    	if (!found) {
    		selectedSite = globalConfig.getRefSite();
    	}
	}
	
	/*******************************/
	/*      URL Auxiliaries        */
	/*******************************/
	
	String getBaseUrl() {
		String url = "";
	
		// Two sets of hosts, test and normal, each split by DEV, UAT and LIVE.
		if(useTestServer) {
			switch (environment) {
				case DEV: url = "https://s3.amazonaws.com/cms-test-dev.example";	break;
				case UAT: url = "https://s3.amazonaws.com/cms-test-uat.example";	break;
				case LIVE: url = "https://s3.amazonaws.com/cms-test-live.example";	break;
			}
		}
		else {
			switch (environment) {
				case DEV: url = "https://s3.amazonaws.com/cms-dev.example";	break;
				case UAT: url = "https://s3.amazonaws.com/cms-uat.example";	break;
				case LIVE: url = "https://s3.amazonaws.com/cms-live.example";	break;
			}
		}
	
		// Setting lottusse.baseUrl points the app at another CMS server (the stand-in of stubs/).
		return System.getProperty("lottusse.baseUrl", url);
	}
	
	String getGlobalConfigUrl() {
		// Server paths follow base/clientId/projectId/appName/file for global files.
		String url = getBaseUrl()+"/"+clientId+"/"+projectId+"/"+appName+"/"+"globalconfig.json";
		
		Log.i(LOG_TAG, "URL: " + url); /*DEBUG*/
		
		return url; 
	}
	
	String getGlobalConfigTimestampUrl() {
		String url = getBaseUrl()+"/"+clientId+"/"+projectId+"/"+appName+"/"+"globalconfig_timestamp.json";
		
		Log.i(LOG_TAG, "URL: " + url); /*DEBUG*/
		
		return url;
	}
	
	String getGlobalContentJsonUrl(String content_name) {
		// For content "menu": the body is ".../menu.json", the binary form ".../menu", and the
		// timestamp ".../menu_timestamp.json".
		String url = getBaseUrl()+"/"+clientId+"/"+projectId+"/"+appName+"/"+content_name+".json";
		
		Log.i(LOG_TAG, "URL: " + url); /*DEBUG*/
		
		return url;
	}
	
	String getGlobalContentBinaryUrl(String content_name) {
		String url = getBaseUrl()+"/"+clientId+"/"+projectId+"/"+appName+"/"+content_name;
		
		Log.i(LOG_TAG, "URL: " + url); /*DEBUG*/
		
		return url;
	}
	
	String getGlobalContentTimestampUrl(String content_name) {
		String url = getBaseUrl()+"/"+clientId+"/"+projectId+"/"+appName+"/"+content_name+"_timestamp.json";
		
		Log.i(LOG_TAG, "URL: " + url); /*DEBUG*/
		
		return url;
	}
	
	String getSiteContentJsonUrl(String content_name, String country, String language) {
		// Site paths add the country and language folders:
		// base/clientId/projectId/appName/FR/fr/menu.json.
		String url = getBaseUrl()+"/"+clientId+"/"+projectId+"/"+appName+"/"+country+"/"+language+"/"+content_name+".json";
		
		Log.i(LOG_TAG, "URL: " + url); /*DEBUG*/
		
		return url;
	}
	
	String getSiteContentBinaryUrl(String content_name, String country, String language) {
		String url = getBaseUrl()+"/"+clientId+"/"+projectId+"/"+appName+"/"+country+"/"+language+"/"+content_name;
		
		Log.i(LOG_TAG, "URL: " + url); /*DEBUG*/
		
		return url;
	}
	
	String getSiteContentTimestampUrl(String content_name, String country, String language) {
		String url = getBaseUrl()+"/"+clientId+"/"+projectId+"/"+appName+"/"+country+"/"+language+"/"+content_name+"_timestamp.json";
		
		Log.i(LOG_TAG, "URL: " + url); /*DEBUG*/
		
		return url;
	}
	
	/**
	 * Local and asset file names get a DEV_ or UAT_ prefix and none for LIVE: clientId "c",
	 * projectId "p", appName "a" in DEV give "DEV_c_p_a_globalconfig".
	 */
	String getGlobalFileName(Environment2 env) {
		String envPrefix = null;
		switch (env) {
			case DEV:
				envPrefix = "DEV_";
				break;
			case UAT:
				envPrefix = "UAT_";
				break;
			case LIVE: 
				envPrefix = "";
				break;
		}
		
		return envPrefix + clientId + "_" + projectId + "_" + appName +  "_" + "globalconfig";
	}
	
	String getGlobalContentFileName(String content_name, Environment2 env) {
		String envPrefix = null;
		switch (env) {
			case DEV:
				envPrefix = "DEV_";
				break;
			case UAT:
				envPrefix = "UAT_";
				break;
			case LIVE: 
				envPrefix = "";
				break;
		}
		
		return envPrefix + clientId + "_" + projectId + "_" + appName +  "_" + content_name;
	}
	
	String getSiteContentFileName(String content_name, String country, String language, Environment2 env) {
		String envPrefix = null;
		switch (env) {
			case DEV:
				envPrefix = "DEV_";
				break;
			case UAT:
				envPrefix = "UAT_";
				break;
			case LIVE: 
				envPrefix = "";
				break;
		}
		
		// Example in LIVE: "c_p_a_FR_fr_menu". The same name is used in the private directory, in
		// the assets folder and as the timestamp key.
		return envPrefix + clientId + "_" + projectId + "_" + appName +  "_" + country + "_" + language + "_" + content_name;
	}
	
	
	/****************************/
	/*      File I/O utils      */
	/****************************/
	
	boolean assetExists(String filename) {
		// Looks only at the top of the "lottusse" assets folder and needs an exact name; a listing
		// error counts as missing, which fails the debug assertion.
		try {
			return Arrays.asList(context.getResources().getAssets().list("lottusse")).contains(filename);
		}
		catch (IOException ex) {
			Log.e(LOG_TAG, "Error listing files in lottusse folder of app assets", ex);
			return false;
		}
	}
	
	boolean fileExists(String filename) {
		// mkdirs makes sure the private "lottusse" directory exists before the lookup.
		File dir = new File(context.getFilesDir(), "lottusse");
		dir.mkdirs();
		
		File file = new File(dir, filename);
		
		return file.exists();
	}
	
	/**
	 * No fallback name, so a file missing from both locations gives null.
	 */
	byte[] readCachedFile(String src) {
		return readFileWithFallback(src, null);
	}
	
	/**
	 * Chooses between the asset copy and the downloaded copy by the stored timestamp, tries the
	 * fallback name when the main file is unreadable, and copies whatever it reads from the assets
	 * into the private directory.
	 */
	byte[] readFileWithFallback(String src, String fallback) {
		byte[] response = null;
		
		long timestamp = ContextHelper.getTimestamp(context, src);
		
		// Example with maxCacheAge 500: a stored timestamp of 300 reads the asset, 800 reads the
		// downloaded file.
		if (bundledOnly || timestamp < maxCacheAge) {
			response = readBundledFile(src);
			
			if (response == null) {
				if (fallback!= null) {
					Log.e(LOG_TAG, "Error reading file "+src+" from bundle. Defaulting to " + fallback);
					
					// Try to load fallback file from bundle
					response = readBundledFile(fallback);
					
					if (response != null) {
						writeFile(fallback, response, true, maxCacheAge);
					}
				}
			} else {
				// The copied asset is stamped with maxCacheAge, so the next read finds a timestamp
				// equal to it, not below it, and uses the private copy; any server timestamp above
				// maxCacheAge then triggers a download.
				writeFile(src, response, true, maxCacheAge);
			}
		} else {
			// Try to load file from downloads folder
			response = readDownloadedFile(src);
			
			// A missing downloaded file falls back to the asset copy, which is then written to the
			// private directory.
			if (response == null) {
				Log.e(LOG_TAG, "Error reading file "+src+" from documents");
				// Try to load file from bundle
				response = readBundledFile(src);
				
				if (response == null) {
					// The fallback is tried as a downloaded file first and as an asset second;
					// only an asset copy is written back.
					if (fallback!= null) {
						Log.e(LOG_TAG, "Error reading file "+src+" from bundle. Defaulting to " + fallback);
						
						// Try to load fallback file
						response = readDownloadedFile(fallback);
						
						if (response==null) {
							response = readBundledFile(fallback);
							
							if (response != null) {
								writeFile(fallback, response, true, maxCacheAge);
							}
						}
					}
				} else {
					writeFile(src, response, true, maxCacheAge);
				}
			}
		}
		
		return response;
	}
	
	byte[] readBundledFile(String src) {
		InputStream in = null;
		ByteArrayOutputStream out = null;
		byte[] output = null;
		
		try {
			in = context.getAssets().open("lottusse/"+src);
			out = new ByteArrayOutputStream();
			copyStream(in, out);
			output = out.toByteArray();
		}
		catch (Exception ex) {
			Log.e(LOG_TAG, "Error reading lottusse/"+src+" from bundle");
		}
		finally {
			closeQuietly(in);
			closeQuietly(out);
		}
		
		return output;
	}
	
	byte[] readDownloadedFile(String filename) {
		File dir = new File(context.getFilesDir(), "lottusse");
		dir.mkdirs();
		
		File file = new File(dir, filename);
		
		InputStream in = null;
		ByteArrayOutputStream out = null;
		byte[] output = null;
		
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			out = new ByteArrayOutputStream();
			copyStream(in, out);
			output = out.toByteArray();
		}
		catch (Exception ex) {
			Log.e(LOG_TAG, "Error reading " + file.getAbsolutePath());
		}
		finally {
			closeQuietly(in);
			closeQuietly(out);
		}
		return output;
	}
	
	/**
	 * Writes into the private "lottusse" directory and records the given timestamp; returns false
	 * for null or empty content or a write error.
	 */
	boolean writeFile(String filename, byte[] content, boolean overwrite, long timestamp) {
		if (content==null || content.length==0) return false;
		
		// With overwrite false and an existing file, only the timestamp is updated.
		if (overwrite || !fileExists(filename)) {
			File dir = new File(context.getFilesDir(), "lottusse");
			dir.mkdirs();
			
			File file = new File(dir, filename);
			ByteArrayInputStream in = null;
			FileOutputStream out = null;
			
			try {
				// FileOutputStream truncates the file, so a failure during the copy leaves a
				// partial file whose timestamp has not been updated.
				out = new FileOutputStream(file);
				in = new ByteArrayInputStream(content);
				copyStream(in, out);
				// The timestamp is saved only after all bytes are copied.
				ContextHelper.setTimestamp(context, filename, timestamp);
			}
			catch (Exception ex) {
				Log.e(LOG_TAG, "Error writing " + file.getAbsolutePath());
				return false;
			}
			finally {
				closeQuietly(in);
				closeQuietly(out);
			}
			
			
		} else {
			// Existing file kept as is; the new timestamp is still recorded.
			ContextHelper.setTimestamp(context, filename, timestamp);
		}
		
		return true;
	}
	
	
	/*****************************/
	/*      HTTP Request         */
	/*****************************/
	
	JSONObject fetchJson(String url) throws LottusseException {
		// Any fetch error is thrown unchanged; only the JSON parse can add a new error.
		byte[] jsonBytes = null;
		
		jsonBytes = fetchBytes(url);
		JSONObject json = null;
		
		try {
			// Bytes are decoded as UTF-8; a parse failure is thrown without the original cause.
			json = new JSONObject(new String(jsonBytes, Charset.forName("UTF-8")));
		}
		catch (Exception ex) {
			throw new LottusseException(-100003, "Error converting response to JSON");
		}
		
		return json;
	}
	
	/**
	 * Only HTTP 200 is accepted. The connect timeout is 30 seconds and redirects are followed.
	 * Other statuses map to -100005, timeouts to -100002, unknown host or socket errors to
	 * -100004, and any other exception to -100001.
	 */
	byte[] fetchBytes(String url) throws LottusseException {
		HttpURLConnection client = null;
		InputStream in = null;
		ByteArrayOutputStream out = null;
		byte[] output = null;
		URL location = null;
		
		try {
			location = new URL(url);
			client = (HttpURLConnection) location.openConnection();
			client.setInstanceFollowRedirects(true);
			client.setConnectTimeout(30000);
			client.setDoInput(true);
			client.setDoOutput(false);
			client.setRequestMethod("GET");
			
			// The request is sent here; the status is checked before any body is read.
			int status_code = client.getResponseCode();

			// -1 is returned when the response is not valid HTTP.
			if (-1 == status_code) {
				throw new LottusseException(-100005, "Could not retrieve response code from connection.");
			} else if (HttpURLConnection.HTTP_OK != status_code) {
				throw new LottusseException(-100005, "Request returned HTTP status code: " + status_code);
			}
			
			// If the body stream cannot be opened, the error stream is read instead.
			try {
				 in = client.getInputStream();
			}
			catch (IOException ex) {
				in = client.getErrorStream();
			}
			finally {
				// The copy is in the finally block so it runs whichever stream was obtained;
				// copyStream treats a null stream as an empty body.
				out = new ByteArrayOutputStream();
				copyStream(in, out);
				output = out.toByteArray();
			}
			
		}
		catch (LottusseException ex) {
			// Rethrown as is, so status errors keep their own code instead of falling into the
			// catch-all below.
			throw ex;
		}
		catch (SocketTimeoutException ex) {
			throw new LottusseException(-100002, "Timeout connecting to server", ex);
		}
		catch (UnknownHostException ex) {
			throw new LottusseException(-100004, "There is no connectivity with server", ex);
		}
		catch (SocketException ex) {
			throw new LottusseException(-100004, "There is no connectivity with server", ex);
		}
		catch (Exception ex) {
			throw new LottusseException(-100001, "An Exception occurred", ex);
		}
		finally {
			// Streams and the connection are released on success and on every error path.
			closeQuietly(in);
			closeQuietly(out);
			disconnectQuietly(client);
		}
		
		return output;
	}
	
	/**
	 * Null-safe and swallows close errors, so cleanup in finally blocks cannot hide the original
	 * exception.
	 */
	static void closeQuietly(Closeable closeable) {
		if (null != closeable) {
			try {
				closeable.close();
			} catch (Exception ex) { }
		}
	}
	
	static void disconnectQuietly(HttpURLConnection client) {
		if (client != null) {
			try {
				client.disconnect();
			} catch (Exception ex) { }
		}
	}

	/**
	 * Copies until end of stream and leaves closing and flushing to the caller; a null input
	 * copies nothing.
	 */
	static void copyStream(InputStream from, OutputStream to) throws IOException {
		if (from == null)
			return;
		
		// The buffer size only affects how many bytes each read and write handles, not the result.
		byte[] buf = new byte[0x1000]; // 4K
		while (true) {
			int r = from.read(buf);
			if (r == -1) {
				break;
			}
			to.write(buf, 0, r);
		}
	}
}
