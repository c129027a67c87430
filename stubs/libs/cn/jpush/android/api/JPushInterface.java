// Stand-in for the JPush SDK's JPushInterface: keeps the alias and answers success; no pushes arrive.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    static String alias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        callback.gotResult(0, alias, tags);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
