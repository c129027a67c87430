/*
 * Tests the demand-record list and the demand detail screen against the server and the local
 * message database. status reads the demand list from the server's rqm/query endpoint with the
 * session cookie the app stored, so tests can check server state after deletes, closes and
 * restarts. rows waits for a given count of laid-out rows, and detail opens one row's detail while
 * asserting that the list finishes. Every test starts through DemandHost's ready, so categories
 * and unread messages are in place first.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalvanor.selvezo.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import DbUtils.MySQLiteHelper;
import ViewBean.PublishRecordItem_Bean;
import utils.SharePrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemandRecordTest extends DemandHost {
    /** The demand's status in the server's reply to rqm/query, null when it is gone. */
    String status(int rqmid) {
        try {
            // Sends the JSESSIONID the app saved at sign-in, so the query lists the signed-in
            // user's demands.
            HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10:9091/cls-web-interface/rest/rqm/query.rest").openConnection();
            c.setRequestProperty("Cookie", "JSESSIONID=" + SharePrefUtil.getString(app, "JSESSIONID", ""));
            // Reads the whole reply as UTF-8 JSON and scans its data array for the matching rqmid.
            JSONArray a = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONArray("data");
            for (int i = 0; i < a.length(); i++) {
                if (a.getJSONObject(i).getInt("rqmid") == rqmid) return a.getJSONObject(i).getString("status");
            }
            return null;
        } catch (Exception e) {
            // A network or parse failure fails the test instead of reading as a missing demand.
            throw new RuntimeException(e);
        }
    }

    static ListView rows(Activity rec, int n) {
        ListView lv = (ListView) rec.findViewById(R.id.id_lv);
        waitFor(() -> lv.getChildCount() == n, rec);
        return lv;
    }

    static Activity detail(Activity rec, int n, int row) throws Exception {
        rows(rec, n).getChildAt(row).performClick();
        Activity d = follow(rec);
        assertTrue(rec.isFinishing());
        return d;
    }

    @Test
    public void recordNamesBadgesDeleteWithConfirmAndDetail() throws Exception {
        Activity rec = open(ready(), R.id.id_record_tv);
        ListView lv = rows(rec, 3);
        // Rows 0 and 1 start with a badge number and the tyre row has none; each row then shows
        // type, brand path, answering count, date and place.
        assertEquals(Arrays.asList("1", "维修", "·", "维修", "1人已抢单 ", "2024-05-22", "南山区科苑路"), visibleTexts(lv.getChildAt(0)));
        assertEquals(Arrays.asList("3", "买车", "新车", "·", "奥迪", "·", "奥迪A4L", "2人已抢单 ", "2024-05-20", "南山区科技园"), visibleTexts(lv.getChildAt(1)));
        assertEquals(Arrays.asList("轮胎", "米其林", "·", "轮胎", "1人已抢单 ", "2024-05-18", "福田区华强北"), visibleTexts(lv.getChildAt(2)));
        screenshot(rec);
        lv.getChildAt(0).findViewById(R.id.id_delete_ig).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button cancels the delete, so demand 102 stays on the server with status 1.
        assertEquals("1", status(102));
        lv.getChildAt(0).findViewById(R.id.id_delete_ig).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button deletes it: the toast shows, the server no longer lists 102 and no
        // unread messages remain for it locally.
        toast("删除成功", rec);
        assertNull(status(102));
        assertEquals(0, (int) new MySQLiteHelper(app).unreadMsgCount(102, null));
        // After the delete the record screen has started a new copy of itself, which now holds two
        // rows.
        Activity again = follow(rec);
        // The car demand is now first.
        assertEquals("奥迪A4L", text(detail(again, 2, 0), R.id.id_goods_tv));
    }

    @Test
    public void reusedRowsShowTheirRecordAndNoQuotaOpensDetail() throws Exception {
        Activity rec = open(ready(), R.id.id_record_tv);
        ListView lv = rows(rec, 3);
        ListAdapter a = lv.getAdapter();
        // Captures the car row's texts from its own laid-out view for comparison.
        List<String> car = visibleTexts(lv.getChildAt(1));
        // the tyre row and the badged repair row, reused for the car demand, show it as its own row does
        assertEquals(car, visibleTexts(a.getView(1, lv.getChildAt(2), lv)));
        assertEquals(car, visibleTexts(a.getView(1, lv.getChildAt(0), lv)));
        // a record whose quota is empty opens its detail
        Field quota = PublishRecordItem_Bean.class.getDeclaredField("quota");
        quota.setAccessible(true);
        quota.set(a.getItem(2), "");
        a.getView(2, null, lv).performClick();
        // The detail opened from that row shows the quota label with nothing after it.
        assertEquals("抢单名额 ", text(follow(rec), R.id.id_limit_tv));
    }

    @Test
    public void detailShowsDemandAndAnsweringSellersOpenChat() throws Exception {
        // Opens the car demand, row 1 of 3, whose detail lists two answering sellers.
        Activity det = detail(open(ready(), R.id.id_record_tv), 3, 1);
        ListView sellers = rows(det, 2);
        // The detail lists the demand's status, quota, time and place, both sellers, and the
        // restart and delete actions.
        assertEquals(Arrays.asList("我的需求", "买车", "新车", "·", "奥迪", "·", "奥迪A4L", "开抢", "抢单名额 5/2", "2024-05-20 10:30:00", "南山区科技园",
                "抢单商家", "深圳星驰汽车销售服务..", "李经理", "诚信二手车行", "孙经理", "重新发布", "删除需求"), texts(det));
        screenshot(det);
        sellers.getChildAt(0).performClick();
        Activity chat = follow(det);
        // The chat receives seller 30 as the string extra slrid.
        assertEquals("30", chat.getIntent().getStringExtra("slrid"));
        find(chat, "您好，奥迪A4L现车充足，本周到店可享优惠。");
        // After the chat opens, one unread message remains for demand 101.
        assertEquals(1, (int) new MySQLiteHelper(app).unreadMsgCount(101, null));
    }

    @Test
    public void detailReopensClosesRestartsAndDeletes() throws Exception {
        // Row 2 is the tyre demand, which starts closed: its status text differs from the open one
        // and its checkbox is checked.
        Activity det = detail(open(ready(), R.id.id_record_tv), 3, 2);
        assertEquals(Arrays.asList("轮胎", "米其林", "关闭"), texts(det).subList(1, 4));
        assertTrue(((CheckBox) det.findViewById(R.id.id_checkdemand_cb)).isChecked());
        rows(det, 1);
        // Unchecking reopens it: the status text changes at once and the server moves 103 to
        // status 1; checking again brings it to status 2.
        det.findViewById(R.id.id_checkdemand_cb).performClick();
        assertEquals("开抢", text(det, R.id.id_status_tv));
        waitFor(() -> "1".equals(status(103)));
        det.findViewById(R.id.id_checkdemand_cb).performClick();
        waitFor(() -> "2".equals(status(103)));
        // Restarting the demand puts the server status back to 1 and returns to the records list.
        det.findViewById(R.id.id_reset_ly).performClick();
        toast("重置需求单成功", det);
        assertEquals("1", status(103));
        // The restarted demand now sorts first and carries today's date.
        det = detail(follow(det), 3, 0);
        assertEquals(LocalDate.now().toString(), text(det, R.id.id_date_tv).substring(0, 10));
        assertEquals("开抢", text(det, R.id.id_status_tv));
        // Deleting from the detail removes 103 from the server and leaves two rows in the list it
        // returns to.
        det.findViewById(R.id.id_delete_ly).performClick();
        toast("删除成功", det);
        assertNull(status(103));
        rows(follow(det), 2);
    }
}
