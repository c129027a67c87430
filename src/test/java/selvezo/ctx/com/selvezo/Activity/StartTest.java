package selvezo.ctx.com.selvezo.Activity;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.jalvanor.selvezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import DbUtils.MySQLiteHelper;
import cn.jpush.android.api.JPushInterface;
import server.BackendServer;
import support.TestHost;
import utils.SharePrefUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends TestHost {
    /**
     * JUnit builds a new instance for each test, and Robolectric gives each test a fresh
     * application, so these see empty preferences and an empty database at the start of every
     * test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final MySQLiteHelper db = new MySQLiteHelper(app);

    @Test
    public void firstRunLoadsCategoriesThenFirstStart() throws Exception {
        // The seed is private, so it is reached by reflection and edited in place; the backend
        // answers from it on later requests.
        Field seed = BackendServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        JsonElement tree = ((JsonObject) seed.get(server)).remove("categories"); // the tree download fails once
        assertTrue(follow(launch(Welcome_Activity.class)) instanceof FirstStart_Activity);
        // With the download failed, the empty VersionCode means the next launch fetches the
        // categories again.
        assertEquals("version kept for a retry", "", SharePrefUtil.getString(app, "VersionCode", ""));
        ((JsonObject) seed.get(server)).add("categories", tree);
        Activity first = follow(launch(Welcome_Activity.class));
        assertTrue(first instanceof FirstStart_Activity);
        // The download and insert finish after the screen opens, so the test waits until the 13
        // rows under parent 5 exist rather than checking at once.
        waitFor(() -> db.queryByPid(5).size() == 13);
        assertEquals("2024060101", SharePrefUtil.getString(app, "VersionCode", ""));
        assertEquals("奥迪", db.queryByPid(5, "A").get(0).cnname);
        screenshot(first);
    }

    @Test
    public void laterRunOpensLoginAndLogsInWhenSaved() throws Exception {
        // isFirst false plus the same version code as the seed makes the welcome screen skip both
        // first-start and the category fetch.
        SharePrefUtil.saveBoolean(app, "isFirst", false);
        SharePrefUtil.saveString(app, "VersionCode", "2024060101");
        Activity login = follow(launch(Welcome_Activity.class));
        assertTrue(login instanceof Login_Activity);
        // Without saved credentials, login opens without the auto-login flag.
        assertFalse(login.getIntent().hasExtra("isAutoLogin"));

        SharePrefUtil.saveBoolean(app, "isAutoLogin", true);
        SharePrefUtil.saveString(app, "Mobile", "13800138000");
        SharePrefUtil.saveString(app, "PassWord", "123456");
        // The alias is set while the welcome screen starts, before it moves on, so it can be read
        // right after launch; the JPush stub keeps it in a static field.
        Activity splash = launch(Welcome_Activity.class);
        Field alias = JPushInterface.class.getDeclaredField("alias");
        alias.setAccessible(true);
        assertEquals("customer_13800138000", alias.get(null));
        login = follow(splash);
        assertTrue(login.getIntent().getBooleanExtra("isAutoLogin", false));
        assertTrue(follow(login) instanceof Main_Activity);
        // Parent 5 is still empty, which shows that no category fetch ran because the version was
        // unchanged.
        assertTrue("unchanged version: no category fetch", db.queryByPid(5).isEmpty());
    }

    @Test
    public void firstStartLeadsToLoginRegisterOrMain() throws Exception {
        // Parallel arrays: clicking ids[i] must start to[i], for example id_skip opens
        // Main_Activity.
        int[] ids = {R.id.id_login_tv, R.id.id_register_tv, R.id.id_skip};
        Class<?>[] to = {Login_Activity.class, Register_Activity.class, Main_Activity.class};
        for (int i = 0; i < 3; i++) {
            Activity a = launch(FirstStart_Activity.class);
            a.findViewById(ids[i]).performClick();
            assertEquals(to[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
        // The default is true, so reading false proves that a click stored isLogin as false.
        assertFalse(SharePrefUtil.getBoolean(app, "isLogin", true));
    }

    @Test
    public void staticPages() throws Exception {
        Activity about = launch(AboutUs_Activity.class);
        assertTrue(visibleTexts(about.getWindow().getDecorView()).contains("关于车利是"));
        screenshot(about);
        Activity perm = launch(PermissionActivity.class);
        assertTrue(visibleTexts(perm.getWindow().getDecorView()).contains("软件许可协议"));
        String url = shadowOf((WebView) perm.findViewById(R.id.id_webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/html/tips.html", url);
        // Checks that the asset the WebView points at exists and is not empty.
        assertTrue(app.getAssets().open("html/tips.html").available() > 0);
    }
}
