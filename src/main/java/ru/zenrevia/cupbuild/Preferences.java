package ru.zenrevia.cupbuild;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: the music, sound and highQualityBackground switches that Game reads in
 * onStart.
 */
public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
