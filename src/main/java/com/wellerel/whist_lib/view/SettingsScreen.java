package com.wellerel.whist_lib.view;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.wellerel.whist_lib.R;

/**
 * The game's settings, kept in the default shared preferences that the game reads.
 */
public class SettingsScreen extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
