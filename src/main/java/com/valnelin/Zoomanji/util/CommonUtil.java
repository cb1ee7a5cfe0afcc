/*
 * Static helpers shared by the screens and services: logging under one tag, HTTP timeouts, lenient
 * JSON reads, preference writes, Base64 encoding, a per-install id, a package check and the
 * download address. The class holds no state of its own; the device id lives in the preferences
 * passed in.
 */
package com.valnelin.Zoomanji.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
	private static final String TAG = "Zoomanji";

	public static void logMessage(String message) {
		Log.d(TAG, message);
	}

	public static void logPrintStackTrace(Exception e) {
		Log.e(TAG, e.toString(), e);
	}

	public static HttpParams getTimeoutHttpParams() {
		HttpParams params = new BasicHttpParams();
		// Both limits are in milliseconds: a request fails after 10 seconds without connecting, or
		// after 10 seconds of silence while reading.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		return params;
	}

	public static String getMessageFromJSON(JSONObject jsonObject) throws JSONException {
		// Unlike the helpers below, this throws JSONException when "message" is absent.
		return jsonObject.getString("message");
	}

	/** "" when the key is absent. */
	public static String getJsonString(JSONObject jsonObject, String key) {
		return jsonObject.optString(key, "");
	}

	/** false when the key is absent. */
	public static boolean getJSONBoolean(JSONObject jsonObject, String key) {
		return jsonObject.optBoolean(key, false);
	}

	public static void setSharedPreferences(SharedPreferences prefs, String key, String value) {
		// commit writes synchronously on the calling thread and returns whether it succeeded; that
		// result is ignored here.
		prefs.edit().putString(key, value).commit();
	}

	public static void setSharedPreferences(SharedPreferences prefs, String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * Base64 of the UTF-8 bytes, URL-encoded when url_encode is set.
	 */
	public static String getEncryptString(String str, boolean url_encode) throws UnsupportedEncodingException {
		// NO_WRAP keeps the output on one line. For example, "ab" becomes "YWI=", and with
		// url_encode set the "=" becomes "%3D".
		String encrypted = Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		return url_encode ? URLEncoder.encode(encrypted, "UTF-8") : encrypted;
	}

	/**
	 * A random id, made once and kept in prefs as "device_id".
	 */
	public static String getDevice_id(Context context, SharedPreferences prefs) {
		String device_id = prefs.getString("device_id", "");
		// An empty stored value counts as absent, so a new UUID is made and saved; later calls
		// return that same id until the preferences are cleared.
		if (device_id.length() == 0) {
			device_id = UUID.randomUUID().toString();
			setSharedPreferences(prefs, "device_id", device_id);
		}
		return device_id;
	}

	/** Whether the package pkg_name is installed. */
	public static boolean isAvailableIntent(Context context, String pkg_name) {
		try {
			context.getPackageManager().getPackageInfo(pkg_name, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getDownloadUrl(String store_cd) {
		return "http://api.example/apps/download?app_id=Zoomanji&store_cd=" + store_cd;
	}
}
