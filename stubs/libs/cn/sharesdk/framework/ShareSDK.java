// Stand-in for ShareSDK's ShareSDK: nothing to set up (OnekeyShare goes through the system share chooser); remembers the context.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }
}
