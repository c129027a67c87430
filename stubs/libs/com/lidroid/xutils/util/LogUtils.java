// Stand-in for xUtils 2's LogUtils: debug and info lines through android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static boolean allowD = true;

    public static void d(String content) {
        if (allowD) {
            Log.d(TAG, content);
        }
    }

    public static void i(String content) {
        Log.i(TAG, content);
    }
}
