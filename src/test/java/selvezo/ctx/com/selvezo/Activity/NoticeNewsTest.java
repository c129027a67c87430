/*
 * Robolectric UI tests for the notice list and the two news screens, run against the local backend
 * through the TestHost helpers. The notice test reads rows, swipes the top row sideways to reach
 * its delete button, then empties the server's private notices list by reflection and relaunches
 * to get the empty-state view. The news tests load the first page, pull down to refresh and pull
 * up for the next page. They check that the number of live Volley dispatcher threads does not
 * grow, then open a story and check its page, loading dialog and share intent. drag builds the
 * swipe gestures and title reads a row's first visible text.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import android.support.v4.app.FragmentActivity;

import com.android.volley.NetworkDispatcher;
import com.jalvanor.selvezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

import allenor.PullToRefreshListView;
import ViewBean.NewsItem_Bean;
import server.BackendServer;
import support.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeNewsTest extends TestHost {
    /**
     * Sends one ACTION_DOWN, ten ACTION_MOVE events at evenly spaced tenths of the path 30 ms
     * apart, and an ACTION_UP 330 ms after the down. All share the down time t, so the view sees
     * them as one gesture; e.g. from x 300 to 60 the moves step by 24 px: 276, 252, … 60.
     */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Live Volley network threads: a screen keeps one request queue for all its loads. */
    static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    /**
     * Takes the i-th child currently laid out, not adapter position i, so the result depends on
     * how far the list is scrolled.
     */
    static String title(ListView lv, int i) {
        return visibleTexts(lv.getChildAt(i)).get(0);
    }

    @Test
    public void noticesNewestFirstSwipeDeleteAndEmptyText() throws Exception {
        signIn();
        Activity a = launch(Collection_Activity.class);
        ListView lv = (ListView) a.findViewById(R.id.id_lv);
        // Four notice rows must be laid out before their titles are read; the expected titles fix
        // which notice is first and which is last.
        waitFor(() -> lv.getChildCount() == 4, a);
        screenshot(a);
        assertEquals("端午节保养优惠", title(lv, 0));
        assertEquals("欢迎使用车利是", title(lv, 3));
        // A right-to-left drag along the top row with y nearly constant scrolls that row sideways;
        // a positive scrollX shows it slid open, and clicking its second child then removes the
        // row.
        drag(lv, 300, 30, 60, 32);
        ViewGroup row = (ViewGroup) lv.getChildAt(0);
        assertTrue(row.getScrollX() > 0);
        row.getChildAt(1).performClick();
        waitFor(() -> lv.getChildCount() == 3, a);
        // After the delete, the former second row is the first child.
        assertEquals("订单待签单", title(lv, 0));
        ((List<?>) field(server, "notices")).clear();
        // With the server's notices cleared, a fresh launch gets nothing, which must show the
        // no-message view and hide the list.
        Activity empty = launch(Collection_Activity.class);
        waitFor(() -> empty.findViewById(R.id.id_nomessage_tv).isShown(), empty);
        assertFalse(empty.findViewById(R.id.id_lv).isShown());
    }

    /**
     * Looks the field up on BackendServer itself whatever o's runtime class is; an unknown name
     * throws NoSuchFieldException out of the test.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = BackendServer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void bareNoticeLayoutOpens() throws Exception {
        // Launched without signing in, this screen shares the list and empty-text ids; the list
        // has no items and the no-message view is not shown.
        Activity a = launch(NoticCenter_Activity.class);
        assertEquals(0, ((ListView) a.findViewById(R.id.id_lv)).getCount());
        assertFalse(a.findViewById(R.id.id_nomessage_tv).isShown());
    }

    @Test
    public void newsRefreshPagingAndDetailShare() throws Exception {
        Activity news = launch(News_Activity.class);
        PullToRefreshListView ptr = (PullToRefreshListView) news.findViewById(R.id.id_lv);
        ListView lv = ptr.getRefreshableView();
        // Eleven entries after the first load and 21 after paging, so one page adds ten.
        waitFor(() -> lv.getCount() == 11, news);
        screenshot(news);
        assertTrue(visibleTexts(news.getWindow().getDecorView()).contains("头条"));
        assertEquals("新能源车下乡活动启动，多款车型享补贴", title(lv, 0));
        // Thread count before the refresh and paging; the same count afterwards means neither load
        // started another set of dispatchers.
        long threads = dispatchers();
        // A 300 px downward drag from the top pulls out the header, which must show the loading
        // text at once and return to the pull-down prompt when the refresh ends, with the count
        // still 11.
        drag(ptr, 100, 20, 100, 320);
        assertTrue(visibleTexts(ptr.getChildAt(0)).contains("正在加载..."));
        waitFor(() -> visibleTexts(ptr.getChildAt(0)).contains("下拉刷新"), news);
        assertEquals(11, lv.getCount());
        // The upward drag sits inside the condition and only runs while the count is still 11, so
        // each check that still sees one page swipes again and no swipe follows once the next page
        // is in.
        waitFor(() -> {
            if (lv.getCount() == 11) drag(ptr, 100, 300, 100, 20);
            return lv.getCount() > 11;
        }, news);
        assertEquals(21, lv.getCount());
        assertEquals("电动车冬季续航缩水怎么办", ((NewsItem_Bean) lv.getItemAtPosition(10)).getTitle());
        assertEquals(threads, dispatchers());
        // Back to the top so that child 0 is the first story before it is clicked.
        lv.setSelection(0);
        waitFor(() -> lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0) != null, news);
        lv.getChildAt(0).performClick();
        Activity detail = follow(news);
        WebView wv = (WebView) detail.findViewById(R.id.news_detail_wv);
        // The URL the detail WebView last loaded is fetched directly, and the \A delimiter makes
        // next() return the whole body, which must contain the headline.
        String url = shadowOf(wv).getLastLoadedUrl();
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("新能源车下乡活动启动"));
        }
        // The dialog shown while loading must close when onPageFinished is called on the
        // WebViewClient the detail screen registered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Share starts a chooser wrapping a send intent whose text is the headline with the page
        // URL appended directly, without a separator.
        detail.findViewById(R.id.id_share_ig).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("新能源车下乡活动启动，多款车型享补贴" + url, send.getStringExtra(Intent.EXTRA_TEXT));
        // onCreateView of the first fragment is called again by hand with no container or saved
        // state.
        New1_Fragment page = (New1_Fragment) ((FragmentActivity) news).getSupportFragmentManager().getFragments().get(0);
        long start = System.currentTimeMillis();
        page.onCreateView(news.getLayoutInflater(), null, null);
        assertTrue(System.currentTimeMillis() - start < 1000); // the main thread is not held up
    }

    @Test
    public void otherNewsPathShowsTheSameList() throws Exception {
        // A second news activity class must show the same first page and refresh without adding
        // dispatcher threads.
        Activity a = launch(News1_Activity.class);
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.id_lv)).getRefreshableView();
        waitFor(() -> lv.getCount() == 11, a);
        screenshot(a);
        assertEquals("新能源车下乡活动启动，多款车型享补贴", title(lv, 0));
        long threads = dispatchers();
        PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.id_lv);
        drag(ptr, 100, 20, 100, 320);
        waitFor(() -> visibleTexts(ptr.getChildAt(0)).contains("下拉刷新"), a);
        assertEquals(threads, dispatchers());
    }
}
