/*
 * Application subclass whose start-up only runs the framework's default onCreate.
 */
package utils;

import android.app.Application;

public class QLApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
