/*
 * Wraps a Toast built once in the constructor, so show() can display the same message again.
 */
package utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息；time 为 Toast 的显示时长（0 短，1 长）
 */
public class CustomToast {
	private final Toast mToast;

	public CustomToast(Context context, String msg, int time) {
		// time is passed to makeText as the duration: LENGTH_SHORT is 0 and LENGTH_LONG is 1.
		mToast = Toast.makeText(context, msg, time);
	}

	public void show() {
		mToast.show();
	}
}
