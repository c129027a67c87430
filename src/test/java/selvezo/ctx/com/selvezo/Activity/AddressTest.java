/*
 * Drives the address-management screen under Robolectric, reaching it either through the signed-in
 * main screen's address entry or by launching it directly. The helpers read rows through the
 * ListView's laid-out child views, so they see only rows already on screen. The waiting helpers
 * block until the list reaches a given size, or until no thread named HttpUtils is alive and the
 * main looper is idle. One test covers setting a default, deleting rows and the stored defaultAddr
 * preference after the screen is torn down; the other covers form checks on the new-address screen
 * and the row a save adds.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvanor.selvezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import support.TestHost;
import utils.SharePrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressTest extends TestHost {
    /**
     * Returns the texts of the i-th laid-out child, or an empty list when that child does not
     * exist yet, so a condition polled through waitFor reads false instead of throwing a
     * NullPointerException.
     */
    static List<String> row(Activity a, int i) {
        View v = ((ListView) a.findViewById(R.id.id_lv)).getChildAt(i);
        return v == null ? List.of() : visibleTexts(v);
    }

    /**
     * getChildCount counts laid-out child views, so with n equal to 0 this waits for the list to
     * be emptied.
     */
    static void waitRows(Activity a, int n) {
        waitFor(() -> ((ListView) a.findViewById(R.id.id_lv)).getChildCount() == n, a);
    }

    /** Waits until every request the screen sent is answered and handled. */
    static void waitForReplies(Activity a) {
        // A reply counts as pending while any live thread is named HttpUtils; the main looper must
        // also have nothing queued, so callbacks posted by those threads have run.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("HttpUtils"))
                && shadowOf(Looper.getMainLooper()).isIdle(), a);
    }

    @Test
    public void defaultFirstSetDefaultDeleteAndLeave() throws Exception {
        Activity main = signIn();
        main.findViewById(R.id.id_addr_tv).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Builds the screen from the intent the main screen actually started, so any extras it
        // carries reach the activity.
        ActivityController<AddrManage_Activity> c = Robolectric.buildActivity(AddrManage_Activity.class, open).setup();
        AddrManage_Activity a = c.get();
        waitRows(a, 2);
        screenshot(a);
        // Before any change, the first row carries the default mark and the second offers the
        // set-default action.
        assertTrue(row(a, 0).containsAll(List.of("王先生", "默认")));
        assertTrue(row(a, 1).containsAll(List.of("王太太", "设为默认")));
        ((ListView) a.findViewById(R.id.id_lv)).getChildAt(1).findViewById(R.id.id_setdefault_tv).performClick();
        waitForReplies(a); // setting a default reloads the list twice: wait for both, or a late one brings a deleted row back
        // After the switch, the former second entry moves to the top with the default mark.
        waitFor(() -> row(a, 0).contains("王太太") && row(a, 0).contains("默认"), a);
        assertEquals("设为默认成功", ShadowToast.getTextOfLatestToast());
        assertTrue(row(a, 1).containsAll(List.of("王先生", "设为默认")));
        ((ListView) a.findViewById(R.id.id_lv)).getChildAt(1).findViewById(R.id.id_delete_tv).performClick();
        // The click above deletes the second row, now the non-default one; waiting for one row
        // makes sure the reload finished before the toast is checked.
        waitRows(a, 1);
        assertEquals("地址删除成功", ShadowToast.getTextOfLatestToast());
        // The preference is read only after pause, stop and destroy, so the check covers the value
        // as it stands once the screen is gone.
        c.pause().stop().destroy();
        assertEquals("天河区体育西路103号", SharePrefUtil.getString(a, "defaultAddr", ""));
        // A fresh instance built without the main screen's intent has to load the remaining single
        // row on its own.
        c = Robolectric.buildActivity(AddrManage_Activity.class).setup();
        AddrManage_Activity again = c.get();
        waitRows(again, 1);
        assertTrue(row(again, 0).contains("王太太"));
        ((ListView) again.findViewById(R.id.id_lv)).getChildAt(0).findViewById(R.id.id_delete_tv).performClick();
        waitRows(again, 0);
        c.pause().stop().destroy();
        // Deleting the last address, which was also the default, must leave defaultAddr empty
        // rather than keep the old street address.
        assertEquals("deleted default not kept", "", SharePrefUtil.getString(a, "defaultAddr", ""));
    }

    @Test
    public void newAddressRefusesBadFormsThenShowsFirst() throws Exception {
        signIn();
        Activity list = launch(AddrManage_Activity.class);
        waitRows(list, 2);
        list.findViewById(R.id.id_newAddr_tv).performClick();
        // Opening the new-address form finishes the list, so the list shown after saving is a new
        // activity reached through follow.
        assertTrue(list.isFinishing());
        Activity edit = follow(list);
        String[] form = {"李四", "12345678901", "广东省", "佛山市", "禅城区季华路1号"};
        int[] ids = {R.id.id_name_ed, R.id.id_mobile_ed, R.id.id_province_ed, R.id.id_city_ed, R.id.id_addr_ed};
        // Fills every field except the city at index 3, which is left empty so the first save hits
        // the incomplete-form message.
        for (int i = 0; i < ids.length; i++) ((EditText) edit.findViewById(ids[i])).setText(i == 3 ? "" : form[i]);
        edit.findViewById(R.id.id_save_tv).performClick();
        assertEquals("请填写完整的地址信息", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.id_city_ed)).setText(form[3]);
        // With the city filled, the form gets past the completeness check and is refused on the
        // mobile number instead.
        edit.findViewById(R.id.id_save_tv).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.id_mobile_ed)).setText("13912345678");
        // Ticks the default checkbox, so the saved address should come back first with the default
        // mark.
        edit.findViewById(R.id.id_default_cb).performClick();
        screenshot(edit);
        edit.findViewById(R.id.id_save_tv).performClick();
        Activity back = follow(edit);
        assertEquals("地址添加成功", ShadowToast.getTextOfLatestToast());
        // The new list holds the two earlier addresses plus the added one.
        waitRows(back, 3);
        // The first row shows province, city and street joined into one text.
        assertTrue(row(back, 0).containsAll(List.of("李四", "13912345678", "默认", "广东省佛山市禅城区季华路1号")));
        // The second row, the previous default, offers the set-default action again.
        assertEquals(View.VISIBLE, ((ListView) back.findViewById(R.id.id_lv)).getChildAt(1).findViewById(R.id.id_setdefault_tv).getVisibility());
    }
}
