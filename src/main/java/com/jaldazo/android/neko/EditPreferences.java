package com.jaldazo.android.neko;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the preferences that the cat panel reads from the default shared preferences.
 */
public class EditPreferences extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates R.xml.preferences, whose first row must be the "purr" box that the preference
		// test clicks.
		addPreferencesFromResource(R.xml.preferences);
	}
}
