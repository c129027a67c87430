/*
 * Robolectric tests for the order list, order detail, comment and my-order tab screens against the
 * local backend. Most tests start from orders(), which runs the welcome screen until the local
 * category table is filled, signs in and opens the order list from Main. It keeps Main in the main
 * field so a later test step can reopen the list. Screens are checked by comparing their visible
 * texts, joined into one list string, with fixed expected values. portrait() tells a loaded seller
 * picture from the default logo, and confirm() presses a dialog button and drains the main looper
 * before the next check.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.jalvanor.selvezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import Adapter.WaitSign_Adapter;
import DbUtils.MySQLiteHelper;
import ViewBean.WaitSignItem_Bean;
import support.TestHost;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderTest extends TestHost {
    /**
     * Set by each orders() call; orderDetailContactAndDelete reopens the order list from it after
     * the detail screen finishes.
     */
    Activity main;

    /**
     * List string form, e.g. "[a, b]", so a whole screen can be compared with one assertEquals,
     * startsWith or endsWith.
     */
    static String texts(View v) {
        return visibleTexts(v).toString();
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.id_lv);
    }

    /** First start (fills the local categories), sign in, then Main's "my orders". */
    WaitSign_Fragment orders() throws Exception {
        // Both must hold: a category row with scid 2001 in the local database, and the welcome
        // screen having started its next activity, so sign-in only runs after first start is done.
        Activity welcome = launch(Welcome_Activity.class);
        MySQLiteHelper db = new MySQLiteHelper(welcome);
        waitFor(() -> db.findOneByScid(2001) != null && shadowOf(welcome).getNextStartedActivity() != null, welcome);
        main = signIn();
        main.findViewById(R.id.id_order_tv).performClick();
        WaitSign_Fragment orders = follow(main);
        // Returns only once both order rows are laid out as children, so callers can reach into
        // row views at once.
        waitFor(() -> list(orders).getChildCount() == 2, orders);
        return orders;
    }

    /** The seller portrait has come: the round 200 x 200 picture in place of the 48 x 48 default logo. */
    static boolean portrait(View v, int id) {
        // Only a BitmapDrawable 200 px wide counts; the default logo, any other drawable type or a
        // null drawable all give false.
        Drawable d = ((ImageView) v.findViewById(id)).getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 200;
    }

    /**
     * The latest dialog must be an AppCompat AlertDialog, or the cast fails; idling the main
     * looper runs work the click posted before the caller checks.
     */
    static void confirm(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void myOrdersDeleteAndOpen() throws Exception {
        WaitSign_Fragment orders = orders();
        // The whole list screen as one string: title, then for each row its labels, texts, price,
        // date, city and distance; the second row has fewer label segments than the first.
        assertEquals("[我的订单, 买车, 新车, ·, 奥迪, ·, 奥迪A4L, 30, 奥迪A4L 2024款 40 TFSI 时尚动感型, 299800, 2024-05-20, 深圳市, 2.5km, "
                + "维修, 31, 发动机故障检测与维修, 680, 2024-05-22, 深圳市, 850m]", texts(orders.getWindow().getDecorView()));
        waitFor(() -> portrait(list(orders).getChildAt(0), R.id.id_icon_iv) && portrait(list(orders).getChildAt(1), R.id.id_icon_iv), orders);
        screenshot(orders);
        // The first delete is cancelled to show the negative button keeps the row; the second is
        // confirmed.
        list(orders).getChildAt(1).findViewById(R.id.id_delete_ig).performClick();
        assertEquals("[提示, 确认删除吗?, 取消, 确认]", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        confirm(DialogInterface.BUTTON_NEGATIVE);
        list(orders).getChildAt(1).findViewById(R.id.id_delete_ig).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // All three must hold together: the success toast, the second order's text gone from the
        // screen, and one row left.
        waitFor(() -> "订单删除成功".equals(ShadowToast.getTextOfLatestToast())
                && !texts(orders.getWindow().getDecorView()).contains("发动机故障检测与维修") && list(orders).getChildCount() == 1, orders);
        assertEquals(1, list(orders).getCount());
        // Clicking a row finishes the list and starts the detail screen for that order.
        list(orders).getChildAt(0).performClick();
        assertTrue(orders.isFinishing());
        WaitSign_Activity detail = follow(orders);
        assertEquals("20240521103001", ((android.widget.TextView) detail.findViewById(R.id.id_orderno_tv)).getText().toString());
    }

    @Test
    public void orderDetailContactAndDelete() throws Exception {
        WaitSign_Fragment orders = orders();
        list(orders).getChildAt(0).performClick();
        WaitSign_Activity detail = follow(orders);
        // Detail shows seller, city and distance, the order fields as label and value pairs, then
        // the three actions.
        assertEquals("[订单详情, 李经理, 深圳市, 2.5km, 需求类型, 买车, 品牌, 奥迪, 商品, 奥迪A4L, 发布时间, 2024-05-20 10:30:00, 服务方式, 客户自提, "
                + "订单内容, 含购置税、上牌服务，赠送首年保养, 订单编号, 20240521103001, 订单金额, 299800, 商家地址, 广东省深圳市福田区深南大道6008号, 联系商家, 评价, 删除订单]",
                texts(detail.getWindow().getDecorView()));
        waitFor(() -> portrait(detail.getWindow().getDecorView(), R.id.id_slricon_iv), detail);
        screenshot(detail);
        // The contact row opens chat, whose transcript must begin with the seller's first message.
        detail.findViewById(R.id.id_reset_ly).performClick();
        ChatNew_Activity chat = follow(detail);
        assertTrue(texts(chat.getWindow().getDecorView()).startsWith("[李经理, 2024-05-20 11:02:00, 李经理, 您好，奥迪A4L现车充足"));
        // Deleting from the detail finishes it with the same toast as the list; reopening from
        // Main then shows only the remaining order.
        detail.findViewById(R.id.id_delete).performClick();
        waitFor(detail::isFinishing, detail);
        assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.id_order_tv).performClick();
        WaitSign_Fragment again = follow(main);
        waitFor(() -> list(again).getCount() == 1, again);
        assertEquals("20240523160502", ((WaitSignItem_Bean) list(again).getAdapter().getItem(0)).orderNo);
        // the last order deleted: no row stays
        waitFor(() -> list(again).getChildCount() == 1, again);
        list(again).getChildAt(0).findViewById(R.id.id_delete_ig).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> list(again).getChildCount() == 0, again);
    }

    @Test
    public void portraitThatCannotLoadLeavesTheLogo() throws Exception {
        // Uncaught exceptions from any thread are collected instead of ending the run; the
        // previous handler is restored in finally so later tests keep it.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e)); // on a phone, any of these ends the app
        try {
            // One portrait value is a path with no scheme or host, the other a full http URL; each
            // goes both to the detail screen's extra and to one adapter row.
            for (String url : new String[]{"opt/upload/image/green.png", "http://203.0.113.10:9091/opt/upload/image/none.png"}) {
                WaitSign_Activity d = launch(new Intent(RuntimeEnvironment.getApplication(), WaitSign_Activity.class).putExtra("slrPortrait", url));
                WaitSignItem_Bean b = bean("", "5", "1183", 0);
                b.slrPortrait = url;
                View row = new WaitSign_Adapter(d, Arrays.asList(b), null).getView(0, null, new ListView(d));
                // A fixed 1.5 s wait gives any background picture load time to finish or fail
                // before the checks that nothing crashed and that neither image became the 200 px
                // portrait.
                long end = System.currentTimeMillis() + 1500;
                waitFor(() -> System.currentTimeMillis() > end, d);
                assertEquals("[]", crashes.toString());
                assertFalse(portrait(d.getWindow().getDecorView(), R.id.id_slricon_iv) || portrait(row, R.id.id_icon_iv));
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void comment() throws Exception {
        WaitSign_Fragment orders = orders();
        list(orders).getChildAt(0).performClick();
        WaitSign_Activity detail = follow(orders);
        detail.findViewById(R.id.id_comment).performClick();
        Comment_Activity c = follow(detail);
        assertEquals("[评论, 李经理, 买车, 奥迪, 奥迪A4L, 2024-05-20 10:30:00, 提交评论]", texts(c.getWindow().getDecorView()));
        View submit = c.findViewById(R.id.id_submit_tv);
        EditText content = (EditText) c.findViewById(R.id.id_content_ed);
        // Empty content is refused with a toast right away; whitespace-only content gets a
        // different message, which the test waits for instead of asserting at once.
        submit.performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        content.setText("  ");
        submit.performClick();
        waitFor(() -> "请填写评价内容".equals(ShadowToast.getTextOfLatestToast()), c);
        ((RatingBar) c.findViewById(R.id.id_rating)).setRating(4);
        // With four stars and real text the submit finishes the screen.
        content.setText("车况很好，手续办得快");
        submit.performClick();
        waitFor(c::isFinishing, c);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Queries the backend's comment list for seller 30 directly; the new comment must come
        // first, with its text and four stars.
        String json = new String(new URL("http://127.0.0.1:" + server.port() + "/cls-web-interface/rest/comment/query.rest?slrid=30")
                .openStream().readAllBytes(), UTF_8);
        assertTrue(json.startsWith("{\"code\":200,\"data\":[{\"slrid\":\"30\",\"rqmid\":\"101\",\"nick\":\"王先生\""));
        assertTrue(json.contains("\"content\":\"车况很好，手续办得快\",\"stars\":\"4\""));
        // split on the key yields one more piece than there are occurrences, so three comments
        // give four pieces, minus one.
        assertEquals(3, json.split("\"content\"").length - 1);
    }

    @Test
    public void myOrderTabs() throws Exception {
        signIn();
        MyOrder_Activity a = launch(MyOrder_Activity.class);
        // Waits until the last visible text on the tab screen is the empty-goods label.
        waitFor(() -> texts(a.getWindow().getDecorView()).endsWith("暂无商品]"), a);
        // the awaiting-delivery page lists the paid order
        WaitDIspath_Fragment f = new WaitDIspath_Fragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line even
        // though no container id is given.
        a.getSupportFragmentManager().beginTransaction().add(f, "dispatch").commitNow();
        ListView lv = (ListView) f.getView().findViewById(R.id.id_lv);
        waitFor(() -> lv.getCount() == 1, a);
        assertEquals("20240519120003", ((WaitSignItem_Bean) lv.getAdapter().getItem(0)).orderNo);
        // getView builds a fresh row from the adapter, so its text can be checked without the row
        // being on screen.
        assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("米其林浩悦四代 225/45R17 四条"));
        assertEquals("[我的订单, 待签单, 待发货, 刘先生, 试驾安排得很周到，就是周末人有点多。, 2024-04-18 16:45:00, 张女士, "
                + "销售很专业，价格也很实在，提车很顺利。, 2024-04-12 14:20:00, 暂无商品]", texts(a.getWindow().getDecorView()));
        screenshot(a);
    }

    /**
     * Fixes seller, date, price (BigDecimal.TEN shows as 10) and most other slots, varying only
     * distance, demand type, category id and the style code.
     */
    static WaitSignItem_Bean bean(String distance, String rqmType, String scid, int stytle) {
        return new WaitSignItem_Bean(distance, null, null, 0, 1, "订单", null, "1", "30", "0", stytle, BigDecimal.TEN, 1,
                null, null, null, null, null, null, null, null, null, null, null, "2024-06-01 09:00:00", rqmType, "101", scid, null, null, null, null);
    }

    @Test
    public void rowLabelsDistanceAndStyle() throws Exception {
        WaitSign_Fragment orders = orders();
        // The expected rows show distance 1000 as "1000m", 1000.5 as "1.0005km", and an empty
        // distance adding no text; the three style codes 0, 2 and 7 give two delivery labels and
        // null.
        WaitSign_Adapter adapter = new WaitSign_Adapter(orders, Arrays.asList(bean("1000", "2", "2501", 0),
                bean("1000.5", "3", "1351", 2), bean("", "10", "1302", 7)), null);
        String[] rows = {"[买车, 二手, ·, 奥迪, ·, 奥迪A4L, 30, 订单, 10, 2024-06-01, 1000m]",
                "[轮胎, 米其林, 30, 订单, 10, 2024-06-01, 1.0005km]", "[保险, 商业险, 30, 订单, 10, 2024-06-01]"};
        String[] styles = {"快递", "送货上门", null};
        for (int i = 0; i < 3; i++) {
            View row = adapter.getView(i, null, list(orders));
            assertEquals(rows[i], texts(row));
            row.performClick();
            Intent detail = shadowOf(orders).getNextStartedActivity();
            assertEquals(styles[i], detail.getStringExtra("stytle"));
            // substring(1, 3) takes the two characters after the opening bracket, the row's first
            // label, which the detail intent must carry as typeString.
            assertEquals(rows[i].substring(1, 3), detail.getStringExtra("typeString"));
        }
    }
}
