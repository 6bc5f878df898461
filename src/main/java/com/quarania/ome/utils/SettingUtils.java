/*
 * Stores the last app version seen in preferences that the base service opens under the package
 * name, so callers can detect the first run of a new version.
 */
package com.quarania.ome.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarania.android.content.SharedPreferencesService;

public class SettingUtils extends SharedPreferencesService{

	public SettingUtils(Context context) {
		super(context, context.getPackageName());
	}

	public void setAppVersion(String version) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString("version", version);
		editor.commit();
	}
	
	public boolean isNewVersion(String version) {
		// The stored default is an empty string, so on a fresh install any non-empty version
		// counts as new.
		return !getSettings().getString("version", "").equals(version);
	}

}
