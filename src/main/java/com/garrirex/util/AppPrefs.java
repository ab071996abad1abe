/*
 * A typed reader and writer over the default shared preferences, plus a connectivity check and a
 * domain chooser. Everything written through putString is text, so getInt and getLanguageMode
 * parse strings, and an empty or absent value means the default. getBoolean reads true booleans,
 * such as those the settings screen stores.
 */
package com.garrirex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * The app's settings, over the default shared preferences that the settings screen writes.
 */
public final class AppPrefs {
	private final Context context;
	private final SharedPreferences prefs;

	public AppPrefs(Context context) {
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void putString(String key, String value) {
		// commit writes synchronously, so the value is saved before putString returns.
		prefs.edit().putString(key, value).commit();
	}

	/** A number stored as text by putString; 0 when absent. */
	public int getInt(String key) {
		String value = getString(key);
		// Non-numeric text makes parseInt throw NumberFormatException.
		return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	/** 1 for simplified characters, 2 for traditional ones. */
	public int getLanguageMode() {
		String mode = getString("language_mode");
		// The settings screen stores the mode as text, so "2" gives 2; an absent value gives 1,
		// simplified.
		return TextUtils.isEmpty(mode) ? 1 : Integer.parseInt(mode);
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, hence the null check.
		return info != null && info.isConnected();
	}

	/** The translation service's domain for a country code. */
	public static String getDomain(String countryCode) {
		// The comparison ignores case, so "CN" and "cn" both pick the cn domain; any other code,
		// null included, gets the com domain.
		return "cn".equalsIgnoreCase(countryCode) ? "google.cn" : "google.com";
	}
}
