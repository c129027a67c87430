/*
 * Writes info-level log messages under one fixed tag.
 */
package utils;

import android.util.Log;

/**
 * 日志
 */
public class L {
	private static final String TAG = "selvezo";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
