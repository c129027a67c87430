/*
 * Launches the activity the manifest marks as launcher and follows it to the next screen it
 * starts. It then prints that screen's class, its visible texts and its screenshot path, and
 * asserts nothing.
 */
package start;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import support.TestHost;

/** The start: Robolectric is the phone; it launches the manifest's launcher activity and follows it to its next screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends TestHost {
    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = launch(launcher);
        // Waits up to 15 seconds for the splash screen to start another activity, then fails with
        // "timed out".
        Activity screen = follow(splash);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + visibleTexts(screen.getWindow().getDecorView()));
        System.out.println("Screenshot: " + screenshot(screen).getAbsolutePath());
    }
}
