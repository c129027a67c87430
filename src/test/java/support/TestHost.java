package support;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Does the phone's part for the tests and the start: backend stand-in behind the proxy setting, frames, screens. */
public abstract class TestHost {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        dalvik.system.CloseGuard.setEnabled(false); // as in a phone's app process: no leak tracking
        server = BackendServer.start();
        // These JVM properties send plain http URLs opened through HttpURLConnection to the local
        // server; https uses separate properties and is not redirected.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopBackend() {
        server.stop();
        android.os.StrictMode.setVmPolicy(android.os.StrictMode.VmPolicy.LAX); // DemandDetail's death penalty ends with the test
    }

    /** Runs the main looper (and view animations, by drawing frames) until the condition holds. */
    public static void waitFor(BooleanSupplier condition, Activity drawn) {
        // The deadline is wall-clock time. Each loop moves the looper's clock 50 ms and then
        // sleeps 20 ms of real time, so background threads, such as HTTP requests, can finish and
        // post their results.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Frames are drawn only once the decor has a size, because a zero-width bitmap cannot
            // be created.
            if (drawn != null && drawn.getWindow() != null) {
                View decor = drawn.getWindow().getDecorView();
                if (decor.getWidth() > 0) decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, null);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // The intent must name its component, since the class to build comes from it.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible; the idle that
        // follows runs what those posted.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    public static <T extends Activity> T launch(Class<T> cls) throws ClassNotFoundException {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Waits for the activity to start another screen and opens it. */
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        // A one-element array lets the lambda store the intent it polls. getNextStartedActivity
        // removes the intent from the queue, so each started screen is followed only once.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, from);
        return launch(next[0]);
    }

    /** Logs the demo customer in through the login screen, as a customer would; returns the screen it opens. */
    public static Activity signIn() throws ClassNotFoundException {
        Activity login = launch(selvezo.ctx.com.selvezo.Activity.Login_Activity.class);
        ((android.widget.EditText) login.findViewById(com.jalvanor.selvezo.R.id.id_edPhoneNumber)).setText("13800138000");
        ((android.widget.EditText) login.findViewById(com.jalvanor.selvezo.R.id.id_pwd_ed)).setText("123456");
        login.findViewById(com.jalvanor.selvezo.R.id.id_login).performClick();
        return follow(login);
    }

    public static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is GONE or INVISIBLE hides its whole subtree, and empty TextViews add
        // nothing; the texts come in depth-first order.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(visibleTexts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    public static File screenshot(Activity a) throws Exception {
        View decor = a.getWindow().getDecorView();
        // The activity must be laid out first, because a decor with zero width or height cannot
        // give a bitmap.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // The file is named after the activity's simple class name under the working directory, so
        // a later shot of the same class overwrites it.
        File f = new File("target/screens/" + a.getClass().getSimpleName() + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
