/*
 * Robolectric end-to-end tests of registration, login, password recovery and session expiry. They
 * drive the real screens through their views, using launch, follow, waitFor, signIn and server
 * from TestHost. type, toast, button and login are small view helpers. Each test checks what the
 * user sees, such as toasts and button text, and what is stored afterwards in preferences or
 * database rows.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvanor.selvezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import DbUtils.MySQLiteHelper;
import support.TestHost;
import utils.SharePrefUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends TestHost {
    private final Context app = RuntimeEnvironment.getApplication();

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Resets ShadowToast before clicking, so a toast left over from an earlier step cannot satisfy
     * the wait.
     */
    static void toast(Activity a, int click, String text) {
        ShadowToast.reset();
        a.findViewById(click).performClick();
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Combines the text and clickability into one string, such as "60秒后重新获取|off" during the
     * countdown, so a single equals check covers both.
     */
    static String button(Activity a) {
        TextView b = (TextView) a.findViewById(R.id.id_getVerify_tv);
        return b.getText() + (b.isClickable() ? "" : "|off");
    }

    /**
     * Returns the same activity so the call can be passed straight to follow.
     */
    Activity login(Activity a, String mobile, String pwd) {
        type(a, R.id.id_edPhoneNumber, mobile);
        type(a, R.id.id_pwd_ed, pwd);
        a.findViewById(R.id.id_login).performClick();
        return a;
    }

    @Test
    public void registerThenLogIn() throws Exception {
        Activity reg = launch(Register_Activity.class);
        type(reg, R.id.id_edPhoneNumber, "13912345678");
        reg.findViewById(R.id.id_getVerify_tv).performClick();
        // The countdown label appearing disabled is the sign that the code request went through.
        waitFor(() -> button(reg).equals("60秒后重新获取|off"));
        // Reads back the code the server issued for this number and types it in.
        type(reg, R.id.id_getVerify_ed, server.smsCode("13912345678"));
        type(reg, R.id.id_password_ed, "654321");
        ((CheckBox) reg.findViewById(R.id.id_checkRead)).setChecked(true);
        screenshot(reg);
        toast(reg, R.id.id_register_tv, "注册成功");
        // follow(reg) gives the screen registration leads to; logging in there with the new
        // password must reach Main_Activity.
        assertTrue(follow(login(follow(reg), "13912345678", "654321")) instanceof Main_Activity);
    }

    @Test
    public void registerRefusalsCountdownAndAgreement() throws Exception {
        Activity reg = launch(Register_Activity.class);
        // A ten-digit number and two unaccepted prefixes are each refused locally, with no code
        // issued on the server.
        for (String bad : new String[]{"1381234567", "15412345678", "17012345678"}) {
            type(reg, R.id.id_edPhoneNumber, bad);
            toast(reg, R.id.id_getVerify_tv, "手机号码格式不正确");
            assertNull(server.smsCode(bad));
        }
        type(reg, R.id.id_edPhoneNumber, "13800138000");
        // An already registered number gets the server's refusal, and the button stays on its idle
        // label without counting down.
        toast(reg, R.id.id_getVerify_tv, "该手机号已注册");
        assertEquals("获取验证码", button(reg));
        type(reg, R.id.id_edPhoneNumber, "18612345678");
        reg.findViewById(R.id.id_getVerify_tv).performClick();
        waitFor(() -> button(reg).startsWith("60"));
        // Thirty seconds of main-looper time bring the countdown from 60 to 30 while the button
        // stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒后重新获取|off", button(reg));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Another thirty seconds end the countdown and restore the idle, clickable label.
        assertEquals("获取验证码", button(reg));
        type(reg, R.id.id_getVerify_ed, "1");
        type(reg, R.id.id_password_ed, "654321");
        // With the agreement unchecked, the agreement toast appears even though the code "1" is
        // also wrong, so that check comes first.
        toast(reg, R.id.id_register_tv, "请先阅读软件许可及服务协议！");
        ((CheckBox) reg.findViewById(R.id.id_checkRead)).setChecked(true);
        toast(reg, R.id.id_register_tv, "验证码错误");
        reg.findViewById(R.id.id_Deal).performClick();
        // The agreement link opens PermissionActivity.
        assertEquals(PermissionActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInSavesSessionAndUnreadMessages() throws Exception {
        // signIn from TestHost logs in and returns the resulting screen.
        Activity main = signIn();
        assertTrue(main instanceof Main_Activity);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Login stores nick, cusid, gender, the auto-login flag and a non-empty JSESSIONID in
        // preferences.
        assertEquals("王先生", SharePrefUtil.getString(app, "nick", ""));
        assertEquals("1", SharePrefUtil.getString(app, "cusid", ""));
        assertEquals(1, SharePrefUtil.getInt(app, "gender", 0));
        assertTrue(SharePrefUtil.getBoolean(app, "isAutoLogin", false));
        assertFalse(SharePrefUtil.getString(app, "JSESSIONID", "").isEmpty());
        MySQLiteHelper db = new MySQLiteHelper(app);
        // Unread messages are stored after login without blocking it, hence the wait for all four;
        // two of them match the filter arguments 101 and 30.
        waitFor(() -> db.unreadMsgCount(null, null) == 4);
        assertEquals(2, (int) db.unreadMsgCount(101, 30));
    }

    @Test
    public void logInRefusalsShowServerMsg() throws Exception {
        Activity a = launch(Login_Activity.class);
        // A wrong password and an unregistered number each show the server's msg as a toast.
        login(a, "13800138000", "12345");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login(a, "13911112222", "123456");
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure starts a screen or turns on auto-login.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(SharePrefUtil.getBoolean(app, "isAutoLogin", false));
    }

    @Test
    public void getBackResetsPassword() throws Exception {
        Activity a = launch(Login_Activity.class);
        a.findViewById(R.id.id_getbackpwd).performClick();
        // Launches the screen the get-back link started.
        Activity gb = launch(shadowOf(a).getNextStartedActivity());
        type(gb, R.id.id_edPhoneNumber, "13800138000");
        gb.findViewById(R.id.id_getVerify_tv).performClick();
        waitFor(() -> button(gb).equals("60秒后重新获取|off"));
        type(gb, R.id.id_verify_ed, server.smsCode("13800138000"));
        type(gb, R.id.id_pwd_ed, "abcdef");
        screenshot(gb);
        toast(gb, R.id.id_register_tv, "修改成功");
        // A successful reset closes the recovery screen; the next line logs in with the new
        // password on the login screen still open.
        assertTrue(gb.isFinishing());
        assertTrue(follow(login(a, "13800138000", "abcdef")) instanceof Main_Activity);
    }

    @Test
    public void getBackRefusals() throws Exception {
        Activity gb = launch(GetBack_Activity.class);
        type(gb, R.id.id_edPhoneNumber, "12800138000");
        // An invalid format is refused both when requesting a code and when submitting.
        toast(gb, R.id.id_getVerify_tv, "手机格式不正确");
        toast(gb, R.id.id_register_tv, "手机格式不正确");
        type(gb, R.id.id_edPhoneNumber, "13911112222");
        toast(gb, R.id.id_getVerify_tv, "该手机号未注册");
        type(gb, R.id.id_edPhoneNumber, "13800138000");
        // Empty, all-space and five-character passwords all get the same refusal.
        for (String pwd : new String[]{"", "      ", "12345"}) {
            type(gb, R.id.id_pwd_ed, pwd);
            toast(gb, R.id.id_register_tv, "密码有非法字符");
        }
        type(gb, R.id.id_pwd_ed, "abcdef");
        type(gb, R.id.id_verify_ed, "1");
        toast(gb, R.id.id_register_tv, "验证码错误");
        // A wrong verification code keeps the recovery screen open.
        assertFalse(gb.isFinishing());
    }

    @Test
    public void expiredSessionLogsInAgain() throws Exception {
        // Without a session, the order screen leads to Login_Activity.
        assertTrue(follow(launch(WaitSign_Fragment.class)) instanceof Login_Activity);
        signIn();
        // Replaces the stored session id with a stale value before opening a screen that needs
        // one.
        SharePrefUtil.saveString(app, "JSESSIONID", "expired");
        Activity rec = launch(PublishRecord_Activity.class);
        // The record list still shows its content, and the stored session id is replaced, so the
        // expired session was renewed without user input.
        waitFor(() -> visibleTexts(rec.getWindow().getDecorView()).toString().contains("南山区科苑路"), rec);
        assertNotEquals("expired", SharePrefUtil.getString(app, "JSESSIONID", ""));
        screenshot(rec);
    }
}
