/*
 * Reads and writes simple values in a private settings preferences file through
 * BaseApplication.context, so the application must be created first. getInstance returns a new
 * object each time that holds no state of its own. Every call looks the preferences file up again.
 */
package com.belnerel.sb.sleepmonitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * SharedPreferences 设置存储，包括存储及读取方法
 */
public class SettingsPreferences {

	public static SettingsPreferences getInstance() {
		return new SettingsPreferences();
	}

	/**
	 * commit writes before returning, so a read made right afterwards sees the new value.
	 */
	public void saveInt(String name, int value) {
		Editor editor = getPreferences().edit();
		editor.putInt(name, value);
		editor.commit();
	}

	public void saveString(String name, String value) {
		Editor editor = getPreferences().edit();
		editor.putString(name, value);
		editor.commit();
	}

	public void saveBoolean(String name, boolean value) {
		Editor editor = getPreferences().edit();
		editor.putBoolean(name, value);
		editor.commit();
	}

	public int getInt(String name, int defaultValue) {
		return getPreferences().getInt(name, defaultValue);
	}

	public SharedPreferences getPreferences() {
		return BaseApplication.context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
	}

	public Boolean getBoolean(String key, boolean defaultValue) {
		return getPreferences().getBoolean(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return getPreferences().getString(key, defaultValue);
	}

	/**
	 * Same lookup as getString.
	 */
	public String getStringOrDefault(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	/**
	 * Writes the same way as saveString.
	 */
	public void storeString(String key, String value) {
		Editor editor = getPreferences().edit();
		editor.putString(key, value);
		editor.commit();
	}

}
