/*
 * Reads and writes string, boolean and int values in one private preferences file named config.
 * Each save commits before returning.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类（一个配置文件）
 */
public class SharePrefUtil {
	private static final String SP_NAME = "config";

	private static SharedPreferences sp(Context context) {
		// Looked up on every call; the framework caches SharedPreferences by name, so repeated
		// calls share one instance.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		// commit writes on the calling thread and returns a success flag, which is ignored here.
		sp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		// defValue is returned when the key is absent; a key stored under another type throws
		// ClassCastException.
		return sp(context).getString(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}
}
