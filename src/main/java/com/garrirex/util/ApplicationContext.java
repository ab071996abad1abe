/*
 * The Application subclass, set up before any screen. It owns the single SentenceDatabase that
 * activities reach through getApplicationContext. It records the first-use time once and seeds the
 * preferences behind the other-app menu items. Each seeded preference maps a menu key to a store
 * package id, which SpeakLanguagePinned reads for type 2 items. Static helpers log usage events
 * and check the unlock flag.
 */
package com.garrirex.util;

import android.app.Application;
import android.text.TextUtils;

import com.bokay.learn.language.chinese.free.R;
import com.garrirex.library.util.Codec;
import com.garrirex.library.util.LogUtil;

/**
 * The application: opens the sentence database, remembers when the app was first used and stores the
 * other apps' store package ids.
 */
public class ApplicationContext extends Application {

	/** The key of the sentence database's encoded columns. */
	public static final String DECODE_KEY = "garrirex-speak-chinese";

	/** Languages of the translation screen; index 0 is automatic detection. */
	public static final String[] showableLanguages = new String[] { "Detect language", "Chinese", "English",
			"Japanese", "Korean", "Spanish", "Thai", "German", "Arabic", "French" };
	/** The translation service's codes, index for index with showableLanguages. */
	public static final String[] languageCodes = new String[] { "auto", "zh-CN", "en", "ja", "ko", "es", "th",
			"de", "ar", "fr" };

	/**
	 * Created once in onCreate; screens cast the application context to reach it, as
	 * StarredActivity does.
	 */
	public SentenceDatabase db;

	@Override
	public void onCreate() {
		super.onCreate();
		db = new SentenceDatabase(this);
		AppPrefs prefs = new AppPrefs(this);
		// This is written only when empty, so the first-launch time survives later starts; the
		// tests move it back to simulate days of use.
		if (TextUtils.isEmpty(prefs.getString("device_use_time"))) {
			prefs.putString("device_use_time", String.valueOf(System.currentTimeMillis()));
		}
		String[] storeKeys = getResources().getStringArray(R.array.store_keys);
		String[] storeIds = getResources().getStringArray(R.array.store_package_ids);
		// storeIds is read by storeKeys' index, so the two arrays must match in length and order;
		// existing values are never overwritten.
		for (int i = 0; i < storeKeys.length; i++) {
			if (TextUtils.isEmpty(prefs.getString(storeKeys[i]))) {
				prefs.putString(storeKeys[i], storeIds[i]);
			}
		}
	}

	/** Logs a usage event (no analytics service is used). */
	public static void trackEvent(String category, String action, String label, long value) {
		LogUtil.debug("trackEvent", category + " / " + action + " / " + label + " / " + value);
	}

	/** Whether the purchase that unlocks the app is recorded. */
	public static boolean isUnlocked(AppPrefs prefs) {
		try {
			// The preference key is the Base64 of a fixed string. An absent value gives "", which
			// decodes to no bytes, so the result is false.
			String stored = prefs.getString(Codec.encode("bokaychinese000".getBytes()));
			String value = new String(Codec.decode(stored), "UTF-8");
			return !TextUtils.isEmpty(value) && value.contains("bokaychinese");
		} catch (Exception e) {
			return false;
		}
	}
}
