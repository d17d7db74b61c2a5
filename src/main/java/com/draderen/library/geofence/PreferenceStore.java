/*
 * Wraps one SharedPreferences file, "MMMSavedPreferences", opened with mode 0. Each key gets a
 * typed getter, often with a setter, and each getter supplies its own default for a missing key.
 * All access goes through the private read and write helpers at the bottom, which reopen the file
 * on each call and commit each write at once. Booleans are stored as the ints 1 and 0 and doubles
 * as floats, so any other code writing these keys must use the same encodings. The MID and logging
 * MID are created on first read and then persisted.
 */
package com.draderen.library.geofence;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.UUID;

/**
 * Helpers for accessing the shared preferences. 
 */
public class PreferenceStore {
	 
	/**
	 * Returns "" when nothing was saved, so callers get an empty string, not null.
	 */
	static String getLastCheckinJsonString(Context context) { 
		return readString(context,"MMMSavedPreferences", "lastCheckinJsonString", "");
	}
	
	static void setLastCheckinJsonString(Context context, String value) {
		writeString(context,"MMMSavedPreferences", "lastCheckinJsonString", value);
	}
	
	/**
	 * Returns 0 when the key has never been written.
	 */
	static long getLastCheckinTimestamp(Context context) {
		return readLong(context,"MMMSavedPreferences", "lastCheckinTimestamp", 0);
	}
	
	static void setLastCheckinTimestamp(Context context, long value) {
		writeLong(context,"MMMSavedPreferences", "lastCheckinTimestamp", value);
	}
	
	
	static boolean getLastLocationServicesEnabled(Context context) {
		return readBoolean(context,"MMMSavedPreferences", "lastLocationServicesEnabled", false);
	}
	
	static void setLastLocationServicesEnabled(Context context, boolean value) {
		writeBoolean(context,"MMMSavedPreferences", "lastLocationServicesEnabled", value);
	}
	
	/**
	 * The fake keys have only getters here. They read null, or false for the flag, until written,
	 * and the flag must be stored as the int 1 to read true.
	 */
	static boolean getFakingEnabled(Context context) {
		return readBoolean(context,"MMMSavedPreferences", "fakingEnabled", false);
	}
	
	static String getFakeApiKey(Context context) {
		return readString(context,"MMMSavedPreferences", "fakeApiKey", null);
	}
	
	static String getFakePackageName(Context context) {
		return readString(context,"MMMSavedPreferences", "fakePackageName", null);
	}
	
	static String getFakeMMMVersion(Context context) {
		return readString(context,"MMMSavedPreferences", "fakeMMMVersion", null);
	}
	
	static String getFakeOSVersion(Context context) {
		return readString(context,"MMMSavedPreferences", "fakeOSVersion", null);
	}
	
	
	static String getFakeAppVersion(Context context) {
		return readString(context,"MMMSavedPreferences", "fakeAppVersion", null);
	}
	
	static String getFakeBuild(Context context) {
		return readString(context,"MMMSavedPreferences", "fakeBuild", null);
	}
	
	/**
	 * The API key, app name, token, user ID, last check-in and check-in JSON default to "". The
	 * default activity and the fake values default to null.
	 */
	static String getApiKey(Context context) {
		return readString(context,"MMMSavedPreferences", "apiKey", "");
	}

	static void setApiKey(Context context, String value) {
		writeString(context,"MMMSavedPreferences", "apiKey", value);
	}

	static String getAppName(Context context){
		return readString(context, "MMMSavedPreferences", "appName", "");
	}
	
	static void setAppName(Context context, String value) {
		writeString(context, "MMMSavedPreferences", "appName", value);
	}
	
	static String getDefaultActivityToLoad(Context context){
		return readString(context, "MMMSavedPreferences", "defaultActivityToLoad", null);
	}
	
	static void setDefaultActivityToLoad(Context context, String value) {
		writeString(context, "MMMSavedPreferences", "defaultActivityToLoad", value);
	}
	
	static boolean getFirstInboxRequest(Context context) {
		return readBoolean(context,"MMMSavedPreferences", "firstInboxRequest", false);
	}

	static void setFirstInboxRequest(Context context, boolean value) {
		writeBoolean(context,"MMMSavedPreferences", "firstInboxRequest", value);
	}
	
	/**
	 * Defaults to true, so a fresh install reads pushes as enabled until false is stored.
	 */
	public static boolean getMmmEnabled(Context context) {
		return readBoolean(context,"MMMSavedPreferences", "mmmEnabled", true);
	}
	
	public static void setMmmEnabled(Context context, boolean value) {
		writeBoolean(context,"MMMSavedPreferences", "mmmEnabled", value);
	}
	
	public static String getMID(Context context) {
		// null here means the key is absent. A stored empty string would be returned unchanged and
		// not regenerated.
		String mid = readString(context,"MMMSavedPreferences", "m_ID", null);
		if(mid == null) {
			// Otherwise generate a new mid
			UUID uuid = UUID.randomUUID();
			if(uuid!=null) {
				// Hashes a random UUID string joined with the package name. The result is written
				// at once so later calls return the same value.
				mid = GeofenceManager.sha1Hex(uuid.toString() + context.getPackageName());
				writeString(context,"MMMSavedPreferences", "m_ID", mid);
			}	
		}
		return mid;
	}
	
	/**
	 * Reads and writes its own logging_m_ID key, separate from getMID. It only generates a value
	 * when that key is empty, and then adds a "logging" prefix to the hashed input.
	 */
	public static String getLoggingMID(Context context) {
		String mid = readString(context,"MMMSavedPreferences", "logging_m_ID", null);
		if(mid == null) {
			// Otherwise generate a new mid
			UUID uuid = UUID.randomUUID();
			if(uuid!=null) {
				mid = GeofenceManager.sha1Hex("logging" + uuid.toString() + context.getPackageName());
				writeString(context,"MMMSavedPreferences", "logging_m_ID", mid);
			}	
		}
		return mid;
	}

	/**
	 * Keys are built per campaign by appending the id: id 42 gives
	 * "lastGeofenceTriggeredPushTimestamp_42", so each campaign keeps its own timestamp, default
	 * 0.
	 */
	static long getLastGeofenceTriggeredPushTimestamp(Context context, int campaignUTMID) {
		return readLong(context,"MMMSavedPreferences", "lastGeofenceTriggeredPushTimestamp_" + campaignUTMID, 0);
	}
	
	static void setLastGeofenceTriggeredPushTimestamp(Context context, int campaignUTMID, long value) {
		writeLong(context,"MMMSavedPreferences", "lastGeofenceTriggeredPushTimestamp_" + campaignUTMID, value);
	}

	/**
	 * Takes a long while the setter takes an int, but string concatenation renders both as plain
	 * decimal, so id 42 maps to "lastGeofenceTriggerCount_42" on both sides.
	 */
	static long getLastGeofenceTriggerCount(Context context, long campaignUTMID) {
		return readLong(context,"MMMSavedPreferences", "lastGeofenceTriggerCount_" + campaignUTMID, 0);
	}

	static void setLastGeofenceTriggerCount(Context context, int campaignUTMID, long value) {
		writeLong(context,"MMMSavedPreferences", "lastGeofenceTriggerCount_" + campaignUTMID, value);
	}

	static String getLastCheckIn(Context context){
		return readString(context,"MMMSavedPreferences", "lastCheckIn", "");
	}
	
	static void setLastCheckIn(Context context, String value) {
		writeString(context,"MMMSavedPreferences", "lastCheckIn", value);
	}
	
	public static String getToken(Context context) {
		return readString(context,"MMMSavedPreferences", "token", "");
	}

	static void setToken(Context context, String value) {
		writeString(context,"MMMSavedPreferences", "token", value);
	}

	public static String getUserID(Context context) {
		return readString(context,"MMMSavedPreferences", "user_ID", "");
	}
	
	/**
	 * The default is computed by GeofenceManager on every call, even when a stored value exists,
	 * and is returned only when the key is missing. Language code and timezone work the same way.
	 */
	public static String getCountryCode(Context context) {
		return readString(context,"MMMSavedPreferences", "countryCode", GeofenceManager.getCountryCode());
	}
		
	public static String getLanguageCode(Context context) {
		return readString(context,"MMMSavedPreferences", "languageCode", GeofenceManager.getLanguageCode());
	}
	
	public static int getTimezone(Context context) {
		int timezone =  readInt(context,"MMMSavedPreferences", "timezone", GeofenceManager.getTimezoneOffsetMinutes());
		return timezone;
	}
	
	/**
	 * Both coordinates read 0 when never written. See readDouble for how they are stored.
	 */
	public static double getLocationLatitude(Context context) {
		return readDouble(context,"MMMSavedPreferences", "locationLatitude", 0);
	}
	
	public static void setLocationLatitude(Context context, double locationLatitude) {
		writeDouble(context,"MMMSavedPreferences", "locationLatitude", locationLatitude);
	}
	
	public static double getLocationLongitude(Context context) {
		return readDouble(context,"MMMSavedPreferences", "locationLongitude", 0);
	}
	
	public static void setLocationLongitude(Context context, double locationLongitude) {
		writeDouble(context,"MMMSavedPreferences", "locationLongitude", locationLongitude);
	}
	/**
	 * Returns 0 when no icon id was stored.
	 */
	public static int getIconResourceId(Context context) {
		return readInt(context,"MMMSavedPreferences", "iconResourceId", 0);
	}

	public static void setIconResourceId(Context context, int iconResourceId) {
		writeInt(context,"MMMSavedPreferences", "iconResourceId", iconResourceId);
	}
	public static boolean getSoundEnabled(Context context) {
		return readBoolean(context,"MMMSavedPreferences", "soundEnabled", true);
	}	
	public static void setSoundEnabled(Context context, boolean soundEnabled) {
		writeBoolean(context,"MMMSavedPreferences", "soundEnabled", soundEnabled);
	}
	public static boolean getVibrationEnabled(Context context) {
		return readBoolean(context,"MMMSavedPreferences", "vibrationEnabled", true);
	}
	public static void setVibrationEnabled(Context context, boolean vibrationEnabled) {
		writeBoolean(context,"MMMSavedPreferences", "vibrationEnabled", vibrationEnabled);
	}
	/**
	 * 7*24*3600 = 604800, which is seven days if the value is read as seconds.
	 */
	public static long getInboxPushValidityTimeOffset(Context context) {
		return readLong(context,"MMMSavedPreferences", "inboxPushValidityTimeOffset", 7*24*3600);
	}
	public static boolean getPostLocalNotificationWhenPushReceivedInForeground(Context context) {
		return readBoolean(context,"MMMSavedPreferences", "postLocalNotificationWhenPushReceivedInForeground", true);
	}
	public static boolean getTrackSignificantLocationUpdates(Context context) {
		return readBoolean(context,"MMMSavedPreferences", "trackSignificantLocationUpdates", true);
	}
	public static boolean getLogUserPositionUpdates(Context context) {
		return readBoolean(context,"MMMSavedPreferences", "logUserPositionUpdates", false);
	}
	public static boolean getAnonymousLogUserPositionUpdates(Context context) {
		return readBoolean(context,"MMMSavedPreferences", "anonymousLogUserPositionUpdates", false);
	}
	
	public static long getGeofenceWaitingTimeToRepeatCampaign(Context context) {
		return readLong(context,"MMMSavedPreferences", "geofenceWaitingTimeToRepeatCampaign", 300);
	}
	
	/**
	 * Defaults to opaque white (Color.WHITE) when no LED colour is stored.
	 */
	public static int getLedARGB(Context context) {
		return readInt(context,"MMMSavedPreferences", "ledARGB", Color.WHITE);
	}

	public static void setLedARGB(Context context, int color) {
		writeInt(context,"MMMSavedPreferences", "ledARGB", color);
	}
	
	public static boolean getLightEnabled(Context context) {
		return readBoolean(context,"MMMSavedPreferences", "lightEnabled", true);
	}
	public static void setLightEnabled(Context context, boolean lightEnabled) {
		writeBoolean(context,"MMMSavedPreferences", "lightEnabled", lightEnabled);
	}
	
	/**
	 * Mode 0 is Context.MODE_PRIVATE. A key stored under a different type makes the typed
	 * SharedPreferences getters throw ClassCastException.
	 */
	private static String readString(Context context, String preferencesFileName, String preferenceKey, String defaultValue) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(preferencesFileName, 0);
		return sharedPrefs.getString(preferenceKey, defaultValue);
	}

	private static boolean readBoolean(Context context, String preferencesFileName, String preferenceKey, boolean defaultValue) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(preferencesFileName, 0);
		// The boolean default is first mapped to 1 or 0 so a missing key yields it. Only a stored
		// 1 reads as true, so a stored 2 or -1 reads false.
		int defaultValueInt = defaultValue?1:0;
		return sharedPrefs.getInt(preferenceKey, defaultValueInt) == 1;
	}
	
	// Doubles are stored as floats
	private static double readDouble(Context context,String preferencesFileName, String preferenceKey, double defaultValue) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(preferencesFileName, 0);
		// The stored float is widened back to double, so only float precision, about seven
		// significant digits, survives a write and read.
		return sharedPrefs.getFloat(preferenceKey, (float) defaultValue);
	}

	private static int readInt(Context context,String preferencesFileName, String preferenceKey, int defaultValue) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(preferencesFileName, 0);
		return sharedPrefs.getInt(preferenceKey, defaultValue);
	}

	private static long readLong(Context context,String preferencesFileName, String preferenceKey, long defaultValue) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(preferencesFileName, 0);
		return sharedPrefs.getLong(preferenceKey, defaultValue);
	}

	private static void writeString(Context context,String preferencesFileName, String preferenceKey, String value) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(preferencesFileName, 0);
		SharedPreferences.Editor spe = sharedPrefs.edit();
		spe.putString(preferenceKey, value);
		// commit() writes to storage synchronously before returning, so a read right after a
		// setter returns sees the new value.
		spe.commit();
	}
	
	private static void writeBoolean(Context context,String preferencesFileName, String preferenceKey, boolean value) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(preferencesFileName, 0);
		SharedPreferences.Editor spe = sharedPrefs.edit();
		// Writes the 1/0 int encoding that readBoolean expects.
		int boolValue = value?1:0;
		spe.putInt(preferenceKey, boolValue);
		spe.commit();
	}
	
	private static void writeDouble(Context context,String preferencesFileName, String preferenceKey, double value) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(preferencesFileName, 0);
		SharedPreferences.Editor spe = sharedPrefs.edit();
		// The narrowing cast to float is the format readDouble reads back.
		spe.putFloat(preferenceKey, (float) value);
		spe.commit();
	}
	
	private static void writeInt(Context context,String preferencesFileName, String preferenceKey, int value) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(preferencesFileName, 0);
		SharedPreferences.Editor spe = sharedPrefs.edit();
		spe.putInt(preferenceKey, value);
		spe.commit();
	}

	private static void writeLong(Context context,String preferencesFileName, String preferenceKey, long value) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(preferencesFileName, 0);
		SharedPreferences.Editor spe = sharedPrefs.edit();
		spe.putLong(preferenceKey, value);
		spe.commit();
	}
}
