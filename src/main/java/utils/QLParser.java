/*
 * Turns JSON response text into bean objects through GsonTools. parse and parse2 check that the
 * text is valid JSON, then convert the whole text. parse1 requires a code field, converts only the
 * data field, and stores any non-empty JSESSIONID from the result in shared preferences. Each
 * method returns null for null, empty or invalid input.
 */
package utils;

import DataBean.BaseBean;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QLParser {
	public static <T extends BaseBean> T parse(String s, Class<T> clz, final Context context, boolean deleteEntity) {
		if (s != null){
			s = beforeParse(s);
		}
		if (!TextUtils.isEmpty(s)){
			return GsonTools.changeGsonToBean(s, clz);
		}
		return null;
	}
	//我的里面有一个字段的时候
	public static <T extends BaseBean> T parse1(String s, Class<T> clz,
												final Context context) {
		if (s != null){
			s = beforeParse1(s);
		}
		if (!TextUtils.isEmpty(s)){
			T result = GsonTools.changeGsonToBean(s, clz);
			// Only a non-empty session id overwrites the stored JSESSIONID, so responses without
			// one keep the previous value.
			if(result != null && !TextUtils.isEmpty(result.JSESSIONID)){
				SharePrefUtil.saveString(context, "JSESSIONID", result.JSESSIONID);
			}
			return result;

		}
		return null;
	}
	private static  String beforeParse1(String s){
		String result = null;
		try{
			final JSONObject jsonObj = new JSONObject(s);
			// fails when the "code" field is missing
			jsonObj.getInt("code");
			// getString returns a nested object as its JSON text, so {"code":0,"data":{...}}
			// yields the inner object's text for Gson.
			result = jsonObj.getString("data");

		}catch(JSONException e){
			e.printStackTrace();
		}
		return result;
	}
	private static  String beforeParse(String s){
		String data=null;
		try{
			// The object is built only as a check: on a JSONException data stays null and the
			// caller returns null, otherwise the original text passes through unchanged.
			JSONObject jsonObj = new JSONObject(s);
			// 所以这里不需要在判断isSuccess了，到第二层直接解析指定的数据
			data=s;

		}catch(JSONException e){
			e.printStackTrace();
		}
		return data;
	}

	public static <T> T parse2(String s, Class<T> clz) {

		if (s != null) {

			s = beforeParse(s);

		}

		if (!TextUtils.isEmpty(s)) {

			return GsonTools.changeGsonToBean(s, clz);
		}

		return null;

	}
}
