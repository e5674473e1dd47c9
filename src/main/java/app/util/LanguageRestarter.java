package app.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageRestarter {
	private static String localeTag(Locale locale) {
		String str1;
		String str2;

		if (locale == null) {
			return "";
		} else {
			str1 = locale.getCountry();
			str2 = locale.getLanguage();
			return str1 + str2;
		}

	}

	public static boolean checkLanguageChanged(Activity paramActivity,
			Class<?> paramClass) {

		Locale localLocale = Locale.getDefault();

		if (localLocale == null) {
			return false;
		} else {
			String lastLanguage;
			SharedPreferences localSharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(paramActivity);
			
			lastLanguage = localSharedPreferences.getString("lastLanguage", "");
			
			String changingLanguage = localeTag(localLocale); // 本次语言
			if (TextUtils.isEmpty(lastLanguage)) {
				localSharedPreferences.edit()
						.putString("lastLanguage", changingLanguage).commit();
				return false;
			} else if (lastLanguage.equals(changingLanguage)) {// 本次语言=上次语言
				return false;
			} else {
				localSharedPreferences.edit()
						.putString("lastLanguage", changingLanguage).commit();
				restartApp(paramActivity, paramClass);
			}
		}
		
		return true;
	}

	public static void restartApp(Activity paramActivity, Class<?> paramClass) {
		Intent localIntent = new Intent(paramActivity, paramClass);
		localIntent.setFlags(268468224);
		paramActivity.startActivity(localIntent);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

}
