/*
 * A settings screen built entirely from the prefs_settings XML. PreferenceActivity stores each
 * choice in the default shared preferences, where AppPrefs reads it.
 */
package com.garrirex.ui.prefs;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.bokay.learn.language.chinese.free.R;

/**
 * Settings: auto play audio, auto switch card, language mode, help and about.
 */
public class PrefsSettings extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs_settings);
	}
}
