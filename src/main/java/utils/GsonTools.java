/*
 * Thin static wrappers that use a fresh Gson per call to convert JSON to objects and objects to
 * JSON.
 */
package utils;

import com.google.gson.Gson;

public class GsonTools {

	public static <T> T changeGsonToBean(String gsonString, Class<T> cls) {
		return new Gson().fromJson(gsonString, cls);
	}

	public static String createGsonString(Object object) {
		return new Gson().toJson(object);
	}
}
