/*
 * Settings screen built from an XML preference resource, plus a static lookup of the card-picture
 * folder. The camera capture and the gallery both call cardFolder, so changing the preference
 * moves where new pictures go and which ones are shown.
 */
package com.ms100.mscards.app.v1.activity.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.ms100.mscards.app.v1.R;

import java.io.File;

/**
 * The card-picture settings: the name of the folder the paper cards' pictures go to.
 */
public class PrefSettings extends PreferenceActivity {
	public static final String KEY_CARD_FOLDER = "card_folder";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_settings);
	}

	public static File cardFolder(Context context) {
		// Falls back to "namecards" when the preference is unset; the name is taken relative to
		// the external storage root.
		String name = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_CARD_FOLDER, "namecards");
		// Only builds the path; the folder is not created here.
		return new File(Environment.getExternalStorageDirectory(), name);
	}
}
