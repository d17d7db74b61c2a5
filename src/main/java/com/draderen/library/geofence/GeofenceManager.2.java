package com.draderen.library.geofence;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.google.android.gms.common.api.w;
import com.google.android.gms.common.api.x;
import com.draderen.library.content.UpdateListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.MonitorNotifier;
import org.json.JSONObject;

public class GeofenceManager implements w, x, com.google.android.gms.location.h, UpdateListener, BeaconConsumer,
        MonitorNotifier {
    Context context;
    private ArrayList<com.google.android.gms.location.b_2> geofences;
    List<CampaignListener> listeners = new ArrayList<>();

    private boolean initialized = false;
    boolean enabled = false;
    private boolean active = false;
    private boolean geofenceMonitoring = false;

    int checkin(String token, boolean sendRegistrationPerspective) {
        HttpURLConnection connection = null;
        InputStream url = null;
        OutputStream inputStream = null;
        InputStream httpConn = null;
        ByteArrayOutputStream outputStream = null;

        try {
            List<String> urlParams = new ArrayList<>();

            JSONObject jsonbodyObj = new JSONObject();

            String appName = PreferenceStore.getFakePackageName(context);

            // The faked package name is used only when faking is enabled and a value is stored.
            // Otherwise the real package name is sent.
            if (!PreferenceStore.getFakingEnabled(context) || appName == null) {
                appName = context.getPackageName();
            }
            urlParams.add("app");
            jsonbodyObj.put("app", appName);
            urlParams.add("mid");
            jsonbodyObj.put("mid", PreferenceStore.getMID(context));
            urlParams.add("token");
            // When the flag is false, an empty token is sent. That empty value still counts in the
            // body comparison below.
            jsonbodyObj.put("token", sendRegistrationPerspective ? token : "");
            urlParams.add("lat");
            jsonbodyObj.put("lat", String.valueOf(PreferenceStore.getLocationLatitude(context)));
            urlParams.add("long");
            jsonbodyObj.put("long", String.valueOf(PreferenceStore.getLocationLongitude(context)));
            urlParams.add("os");
            jsonbodyObj.put("os", "android");

            String apiKey = PreferenceStore.getFakeApiKey(context);
            if (!PreferenceStore.getFakingEnabled(context) || apiKey == null) {
                apiKey = PreferenceStore.getApiKey(context);
            }
            // The key is computed from the object as it stands here, covering only app, mid,
            // token, lat, long and os. Fields put after this line are sent but are not part of
            // that input, so moving a put across this line changes the key.
            jsonbodyObj.put("key", security("v1/endpoints/checkin", jsonbodyObj, urlParams, apiKey));

            jsonbodyObj.put("timezone", String.valueOf(PreferenceStore.getTimezone(context)));
            jsonbodyObj.put("country", PreferenceStore.getCountryCode(context));
            jsonbodyObj.put("language", PreferenceStore.getLanguageCode(context));
            jsonbodyObj.put("user_id", PreferenceStore.getUserID(context));
            jsonbodyObj.put("service", "firebase");
            jsonbodyObj.put("active", this.active ? "1" : "0");

            boolean logUserPositionUpdates = PreferenceStore.getLogUserPositionUpdates(context);
            boolean anonymousLogUserPositionUpdates = PreferenceStore.getAnonymousLogUserPositionUpdates(context);

            String loggingParamValue = String.valueOf(logUserPositionUpdates ? 1 : 0);
            jsonbodyObj.put("logging", loggingParamValue);

            JSONObject jSONObject = new JSONObject();
            // The tags object is attached before it is filled. Entries added in the loop still
            // appear because the parent holds this same object.
            jsonbodyObj.put("tags", jSONObject);

            Map<String, String> customTags = getCustomTags();
            for (String key : customTags.keySet()) {
                String value = customTags.get(key);
                jSONObject.put(key, value);
            }

            // This string is the main request body and is also what gets compared with the stored
            // last check-in. A change in any field, including tags, active, token or location,
            // makes the next call send again.
            String jsonBody = jsonbodyObj.toString();

            String lastCheckinJsonStr = PreferenceStore.getLastCheckinJsonString(context);
            long lastCheckinTimestamp = PreferenceStore.getLastCheckinTimestamp(context);
            long currentTime = System.currentTimeMillis();

            //Si el JSON es el mismo y no ha pasado una semana no se envia
            if (lastCheckinJsonStr == null ||
                    !lastCheckinJsonStr.equals(jsonBody) ||
                    ((currentTime - lastCheckinTimestamp) >= (7 * 24 * 3600 * 1000))) {

                // The secondary check-in's outcome is only logged. Its failures never change the
                // value this method returns, and they never stop the main request.
                if (anonymousLogUserPositionUpdates) {
                    InputStream httpConnGPS = null;
                    OutputStream outputStreamGPS = null;
                    InputStream tempHttpConn = null;
                    ByteArrayOutputStream responseStream = null;
                    try {
                        String jsonGPSObfuscated = jsonbodyObj.toString();
                        // Copying through toString and parse keeps the edits below from touching
                        // jsonbodyObj or jsonBody.
                        JSONObject jsonyourGPSObfuscated = new JSONObject(jsonGPSObfuscated);

                        String loggingMID = PreferenceStore.getLoggingMID(context);
                        jsonyourGPSObfuscated.put("mid", loggingMID);

                        // The key must be recomputed because mid was replaced, and mid is one of
                        // the fields it covers.
                        String urlStringGPSObf = security("v1/endpoints/checkin", jsonyourGPSObfuscated, urlParams, apiKey);
                        jsonyourGPSObfuscated.put("key", urlStringGPSObf);

                        jsonyourGPSObfuscated.put("user_id", "");
                        int developerMode = 2;
                        jsonyourGPSObfuscated.put("logging", String.valueOf(developerMode));

                        String jsonBodyStrGPS = jsonyourGPSObfuscated.toString();

                        // When initialized is true, both requests go to the staging host.
                        String prodUrlVal = this.initialized
                                ? "https://staging.checkin-service.example/"
                                : "https://data.checkin-service.example/";

                        String urlStringGPS = prodUrlVal + "v1/endpoints/checkin";

                        URL urlGPS = new URL(urlStringGPS);
                        connection = (HttpURLConnection) urlGPS.openConnection();
                        connection.setInstanceFollowRedirects(true);
                        connection.setConnectTimeout(30000);
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        connection.setRequestMethod("POST");
                        connection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
                        connection.setRequestProperty("Connection", "Keep-Alive");

                        // The body is encoded with the platform default charset, which is UTF-8 on
                        // Android and matches the declared Content-Type.
                        httpConnGPS = new ByteArrayInputStream(jsonBodyStrGPS.getBytes());
                        outputStreamGPS = connection.getOutputStream();
                        copyStream(httpConnGPS, outputStreamGPS);
                        outputStreamGPS.flush();

                        connection.connect();
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            tempHttpConn = connection.getInputStream();
                            responseStream = new ByteArrayOutputStream();
                            copyStream(tempHttpConn, responseStream);
                            try {
                                byte[] rawData = responseStream.toByteArray();
                                String jsonresponseStr = new String(rawData);
                                JSONObject jsonObject = new JSONObject(jsonresponseStr);
                                int responseStatus = jsonObject.getInt("response_status");

                                if (responseStatus == 0) {
                                    // Log calls are posted to the main looper, while the network
                                    // calls here must run off the main thread on Android.
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    mainHandler.post(() -> Logger.getInstance().logInfo("Checkin sent successfully [est]"));
                                } else {
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    mainHandler.post(() -> Logger.getInstance().logInfo("Unrecognized response in checkin [" + responseStatus + "]"));
                                }
                            } catch (Exception e) {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(() -> Logger.getInstance().logInfo("Unrecognized response in checkin"));
                            }
                        } else {
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(() -> Logger.getInstance().logInfo("Checkin request failed"));
                        }
                    } catch (SocketTimeoutException e) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> Logger.getInstance().logInfo("Connection timeout"));
                    } catch (UnknownHostException e) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> Logger.getInstance().logInfo("Unable to resolve host"));
                    } catch (SocketException e) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> Logger.getInstance().logInfo("Connection error"));
                    } catch (Exception e) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> Logger.getInstance().logInfo("Connection can't be established"));
                    } finally {
                        closeQuietly(httpConnGPS);
                        closeQuietly(outputStreamGPS);
                        closeQuietly(tempHttpConn);
                        closeQuietly(responseStream);
                        disconnectQuietly(connection);
                        // Clearing the field stops the outer finally from disconnecting this
                        // connection a second time if the main request fails before it reassigns
                        // it.
                        connection = null;
                    }
                }

                String urlString = this.initialized
                        ? "https://staging.checkin-service.example/"
                        : "https://api.checkin-service.example/";
                urlString += "v1/endpoints/checkin";

                URL endpointUrl = new URL(urlString);

                connection = (HttpURLConnection) endpointUrl.openConnection();
                connection.setInstanceFollowRedirects(true);
                connection.setConnectTimeout(30000);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setRequestProperty("Connection", "Keep-Alive");

                url = new ByteArrayInputStream(jsonBody.getBytes());
                inputStream = connection.getOutputStream();
                copyStream(url, inputStream);
                inputStream.flush();

                connection.connect();

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    httpConn = connection.getInputStream();
                    outputStream = new ByteArrayOutputStream();
                    copyStream(httpConn, outputStream);
                    try {
                        byte[] rawData = outputStream.toByteArray();
                        String str = new String(rawData);
                        JSONObject jsonObject = new JSONObject(str);
                        int responseStatus = jsonObject.getInt("response_status");

                        // Only status 0 stores the body and the timestamp, so any other status
                        // allows a resend on the next call. The timestamp stored is the time taken
                        // before the request was sent.
                        if (responseStatus == 0) {
                            PreferenceStore.setLastCheckinJsonString(context, jsonBody);
                            PreferenceStore.setLastCheckinTimestamp(context, currentTime);
                        }

                        // A non-zero server status is returned unchanged. Negative values are
                        // local: -3 means a non-200 reply, and -4 means the reply could not be
                        // parsed or lacked response_status.
                        return responseStatus;

                    } catch (Exception e) {
                        return -4;
                    }
                } else {
                    return -3;
                }

            } else {
                // -101 means the check-in was skipped as a duplicate within the week.
                return -101;
            }

        } catch (SocketTimeoutException e) {
            // -5 means a timeout. -6 covers both an unresolved host and other socket errors. -7
            // covers everything else and is the only code that is also logged.
            return -5;
        } catch (UnknownHostException e) {
            return -6;
        } catch (SocketException e) {
            return -6;
        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "mmmCheckin", e);
            return -7;
        } finally {
            closeQuietly(url);
            closeQuietly(inputStream);
            closeQuietly(httpConn);
            closeQuietly(outputStream);
            disconnectQuietly(connection);
        }
    }
}
