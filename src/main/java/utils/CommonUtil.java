/*
 * Static helpers for a network connectivity check and a one-button information dialog.
 */
package utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtil {

	/**
	 * @return 0 没有可用网络，1 有网络
	 */
	public static int isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which is handled next as
		// "no network".
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			// Returns 0 for no network or not connected, and 1 otherwise; callers compare the
			// result against 0.
			return 0;
		}
		return 1;
	}

	/**
	 * 提示对话框
	 */
	public static void showInfoDialog(Context context, String message) {
		// The positive button has a null listener, so tapping it only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
