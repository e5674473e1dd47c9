/*
 * Detects a change of the device locale since the last check by comparing a tag kept in default
 * shared preferences, and restarts the app into the given activity when it differs.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageRestarter {
	private static String localeTag(Locale locale) {
		if (locale == null) {
			return "";
		} else {
			// Country followed by language, so en_US gives USen.
			return locale.getCountry() + locale.getLanguage();
		}

	}

	public static boolean checkLanguageChanged(Activity activity,
			Class<?> activityClass) {

		Locale locale = Locale.getDefault();

		if (locale == null) {
			return false;
		} else {
			String lastLanguage;
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(activity);
			
			lastLanguage = preferences.getString("lastLanguage", "");
			
			String changingLanguage = localeTag(locale); // 本次语言
			// The first check only stores the tag, so no restart happens then.
			if (TextUtils.isEmpty(lastLanguage)) {
				preferences.edit()
						.putString("lastLanguage", changingLanguage).commit();
				return false;
			} else if (lastLanguage.equals(changingLanguage)) {// 本次语言=上次语言
				return false;
			} else {
				// commit writes synchronously, so the new tag is saved before restartApp kills the
				// process.
				preferences.edit()
						.putString("lastLanguage", changingLanguage).commit();
				restartApp(activity, activityClass);
			}
		}
		
		return true;
	}

	public static void restartApp(Activity activity, Class<?> activityClass) {
		Intent intent = new Intent(activity, activityClass);
		// Clearing the task means the restarted activity starts with no old activities behind it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

}
