/*
 * Factory returning a CustomProgressDialog built from the context and message, typed as a plain
 * Dialog, so callers cast it.
 */
package utils;

import android.app.Dialog;
import android.content.Context;

import view.CustomProgressDialog;

/**
 * 对话框工具类
 */
public class DialogUtil {
	
	/**
	 * 获取加载进度栏
	 * @param context
	 */
	public static Dialog createProgressDialog(Context context,String content){
		return new CustomProgressDialog(context,content);
	}
}
