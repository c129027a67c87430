/*
 * Robolectric tests for the profile edit screen and the settings screen. Profile edits go through
 * type(), which opens a row's dialog, writes into the first EditText in it and confirms, and
 * through pickSex(), which picks from a two-item list dialog. Each save is checked by signing in
 * again and relaunching the screen. The settings test writes a 3 KB cache file and clears it,
 * toggles the voice setting across two launches and logs out, reading the stored flags through
 * SharePrefUtil.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvanor.selvezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import utils.SharePrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends DemandHost {
    /**
     * Depth-first search, children in index order: returns v itself if it is an EditText and null
     * when no descendant is; for a non-ViewGroup the loop condition fails at once.
     */
    static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    static void type(Activity a, int row, String text) {
        a.findViewById(row).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        edit(d.getWindow().getDecorView()).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's handler update the screen or show its
        // toast before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileShowsEditsAndSaves() throws Exception {
        signIn();
        Activity nickOnly = launch(UpdateInfo_Activity.class); // shown 女, only the nick is saved
        type(nickOnly, R.id.id_setNickName, "王先生");
        nickOnly.findViewById(R.id.id_comfirm_tv).performClick();
        follow(nickOnly);
        signIn();
        Activity a = launch(UpdateInfo_Activity.class);
        assertEquals("王先生", text(a, R.id.id_NickName_tv));
        assertEquals("女", text(a, R.id.id_sex_tv));
        assertEquals("13800138000", text(a, R.id.id_mobile));
        ImageView icon = (ImageView) a.findViewById(R.id.id_icon);
        // The wait passes only once the icon holds a drawable 400 px wide by its intrinsic size.
        waitFor(() -> icon.getDrawable() != null && icon.getDrawable().getIntrinsicWidth() == 400, a);
        screenshot(a);
        pickSex(a, 1); // only the gender changes: saved with the shown nick
        a.findViewById(R.id.id_comfirm_tv).performClick();
        follow(a);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        signIn();
        a = launch(UpdateInfo_Activity.class);
        assertEquals("王先生", text(a, R.id.id_NickName_tv));
        assertEquals("男", text(a, R.id.id_sex_tv));
        type(a, R.id.id_setNickName, "");
        // Clearing recorded toasts first means the toast checked next comes from this confirm
        // click.
        ShadowToast.reset();
        a.findViewById(R.id.id_comfirm_tv).performClick();
        assertEquals("请重新检查昵称", ShadowToast.getTextOfLatestToast());
        // Each malformed address is refused with a toast and leaves the email field empty.
        for (String bad : new String[]{"wang", "wang@", "wang@@qq.com"}) {
            type(a, R.id.id_setEmail, bad);
            assertEquals("邮箱地址不合法，请重新输入", ShadowToast.getTextOfLatestToast());
            assertEquals("", text(a, R.id.id_email_tv));
        }
        type(a, R.id.id_setEmail, "wang@qq.com");
        assertEquals("wang@qq.com", text(a, R.id.id_email_tv));
        type(a, R.id.id_setNickName, "王大锤");
        assertEquals("王大锤", text(a, R.id.id_NickName_tv));
        pickSex(a, 0);
        assertEquals("女", text(a, R.id.id_sex_tv));
        a.findViewById(R.id.id_comfirm_tv).performClick();
        Activity main = follow(a);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(main instanceof Main_Activity && a.isFinishing());
        signIn();
        Activity again = launch(UpdateInfo_Activity.class);
        assertEquals("王大锤", text(again, R.id.id_NickName_tv));
        assertEquals("女", text(again, R.id.id_sex_tv));
    }

    static void pickSex(Activity a, int item) {
        a.findViewById(R.id.id_setSex).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Waits until both choices are laid out as children, because performItemClick is given the
        // child view.
        waitFor(() -> choices.getChildCount() == 2, a);
        choices.performItemClick(choices.getChildAt(item), item, item);
    }

    @Test
    public void settingCacheVoiceAndLogout() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.tmp");
        // 3 * 1024 bytes shows as 3.00KB; cleaning deletes the file and shows the zero form.
        Files.write(cached.toPath(), new byte[3 * 1024]);
        Activity s = launch(Setting_Activity.class);
        screenshot(s);
        assertEquals("当前缓存：3.00KB", text(s, R.id.caech));
        s.findViewById(R.id.clean).performClick();
        assertEquals("当前缓存:0K", text(s, R.id.caech));
        assertFalse(cached.exists());
        s.findViewById(R.id.checkbox).performClick();
        // The default passed to getBoolean is the opposite of the expected value, so a missing key
        // fails the check; after voice is stored false, the next launch shows the box checked.
        assertFalse(SharePrefUtil.getBoolean(s, "voice", true));
        Activity s2 = launch(Setting_Activity.class);
        assertTrue(((android.widget.CheckBox) s2.findViewById(R.id.checkbox)).isChecked());
        s2.findViewById(R.id.checkbox).performClick();
        assertTrue(SharePrefUtil.getBoolean(s2, "voice", false));
        // Logout opens the login screen, finishes settings and stores both auto-login and
        // logged-in as false; defaults of true again make absent keys fail.
        s2.findViewById(R.id.exit_login).performClick();
        assertTrue(follow(s2) instanceof Login_Activity && s2.isFinishing());
        assertFalse(SharePrefUtil.getBoolean(s2, "isAutoLogin", true) || SharePrefUtil.getBoolean(s2, "isLogin", true));
    }
}
