/*
 * Exercises the chat screen a customer reaches from the demand records: the records list, a
 * demand's detail, then its first answering seller. signInAndChat marks external storage as
 * mounted, signs in, waits until the local database counts four unread messages and walks that
 * path, keeping the detail screen in a field so a test can reopen the chat from it. The tests
 * cover the history shown and read marks, text sending, voice recording driven by touch events,
 * and pictures from gallery and camera, including a recreation while the camera is open. They also
 * cover the seller page with its tabs and product dialog.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvanor.selvezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import DbUtils.MySQLiteHelper;
import support.TestHost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest extends TestHost {
    /**
     * Opened in signInAndChat on the main screen; the tests query its unread counts to see which
     * messages the chat marked read.
     */
    MySQLiteHelper db;
    /**
     * Set by openChat to the demand detail screen; historyTextAndReadMarks taps its seller row
     * again to reopen the chat after leaving it.
     */
    Activity detail;

    static void tap(ListView l, int i, Activity a) {
        // Waits for at least i+1 laid-out children, because getChildAt returns only views already
        // laid out.
        waitFor(() -> l.getChildCount() > i, a);
        l.getChildAt(i).performClick();
    }

    static String texts(Activity a) {
        // The list's toString gives a bracketed, comma-separated string such as [a, b], which the
        // tests compare or match as a whole.
        return visibleTexts(a.getWindow().getDecorView()).toString();
    }

    /** My demands, demand 101, its first seller (30): the way the app opens this chat. */
    ChatNew_Activity openChat(Activity main) throws Exception {
        // Each follow takes the activity that the previous click started, so the order records,
        // detail, chat has to match the screens the app opens.
        main.findViewById(R.id.id_record_tv).performClick();
        Activity records = follow(main);
        tap((ListView) records.findViewById(R.id.id_lv), 1, records);
        detail = follow(records);
        tap((ListView) detail.findViewById(R.id.id_lv), 0, detail);
        return follow(detail);
    }

    ChatNew_Activity signInAndChat() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = signIn();
        db = new MySQLiteHelper(main);
        // Blocks until four unread messages are stored, so the read-mark counts in the tests start
        // from a known total.
        waitFor(() -> db.unreadMsgCount(null, null) == 4);
        return openChat(main);
    }

    static int rows(ChatNew_Activity chat) {
        // getCount counts adapter items, not laid-out views, so rows scrolled off screen are
        // included.
        return ((ListView) chat.findViewById(R.id.id_lv)).getCount();
    }

    static View lastRow(ChatNew_Activity chat) {
        ListView l = (ListView) chat.findViewById(R.id.id_lv);
        // Asks the adapter for a fresh view of the last item instead of a laid-out child, so the
        // row can be checked even when the list has not scrolled to it.
        return l.getAdapter().getView(l.getCount() - 1, null, l);
    }

    @Test
    public void historyTextAndReadMarks() throws Exception {
        ChatNew_Activity chat = signInAndChat();
        // The whole window's texts: the seller title, two history messages each with time and
        // sender, then the bottom buttons.
        assertEquals("[深圳星驰汽车销售服务.., 2024-05-20 11:02:00, 李经理, 您好，奥迪A4L现车充足，本周到店可享优惠。, 2024-05-20 11:05:00, 李经理, "
                + "方便的话留个到店时间，我帮您安排试驾。, 语音, 图片, 商家主页]", texts(chat));
        // Opening the chat marks demand 101's messages from seller 30 read, while the one from
        // seller 34 stays unread.
        assertEquals(0, (int) db.unreadMsgCount(101, 30));
        assertEquals(1, (int) db.unreadMsgCount(101, 34));
        // Sending with an empty input must add no row; the later wait for exactly three rows shows
        // that only the typed message was added.
        chat.findViewById(R.id.id_send_iv).performClick();
        ((EditText) chat.findViewById(R.id.id_input_ed)).setText("周六上午十点到店");
        chat.findViewById(R.id.id_send_iv).performClick();
        waitFor(() -> rows(chat) == 3, chat);
        // A sent message clears the input field.
        assertEquals("", ((EditText) chat.findViewById(R.id.id_input_ed)).getText().toString());
        // The back title finishes the chat, so the next chat has to be started again from the kept
        // detail screen.
        chat.findViewById(R.id.txt_title1).performClick();
        assertTrue(chat.isFinishing());
        tap((ListView) detail.findViewById(R.id.id_lv), 0, detail);
        ChatNew_Activity again = follow(detail);
        // The reopened chat ends with the sent message, a time and the customer as sender, which
        // shows the message was stored and not only drawn.
        assertTrue(texts(again).matches(".*安排试驾。, [-0-9 :]+, 周六上午十点到店, 我, 语音, 图片, 商家主页]"));
    }

    @Test
    public void voice() throws Exception {
        ChatNew_Activity chat = signInAndChat();
        // Switches to voice mode, which hides the text input in favour of the hold-to-talk button.
        chat.findViewById(R.id.id_change_iv).performClick();
        View button = chat.findViewById(R.id.id_voice_bt);
        assertEquals(View.GONE, chat.findViewById(R.id.id_input_ed).getVisibility());
        press(button, MotionEvent.ACTION_DOWN);
        assertEquals("松开 结束", ((android.widget.Button) button).getText().toString());
        press(button, MotionEvent.ACTION_UP);
        // A press released at once is refused as too short and adds no row.
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        press(button, MotionEvent.ACTION_DOWN);
        // Advancing the main looper 2500 ms between down and up gives a recording that is sent;
        // its row then reports a length of 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        press(button, MotionEvent.ACTION_UP);
        waitFor(() -> rows(chat) == 3, chat);
        assertTrue(texts(chat).contains("语音 3\""));
        assertEquals("按住 说话", ((android.widget.Button) button).getText().toString());
    }

    static void button(int which) {
        // Clicks a button on the latest alert dialog, then runs the main looper so the click's
        // handlers finish before the test goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(View v, int action) {
        // Dispatches one touch event of the given action at point (10, 10) inside the view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void pictureFromGalleryAndCamera() throws Exception {
        ChatNew_Activity chat = signInAndChat();
        // Writes a 640 by 400 blue PNG into the cache directory to hand back as the gallery pick.
        File png = new File(chat.getCacheDir(), "pick.png");
        Bitmap picked = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.id_sendpic_tv).performClick();
        // The negative button of the picture dialog chooses the gallery, which starts an
        // ACTION_GET_CONTENT intent.
        button(AlertDialog.BUTTON_NEGATIVE);
        Intent gallery = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The picked file leads to a crop screen, which the test launches itself from the started
        // intent.
        Intent crop = shadowOf(chat).getNextStartedActivity();
        AvatarActivity avatar = launch(crop);
        avatar.findViewById(R.id.id_confirm_tv).performClick();
        byte[] jpeg = shadowOf(avatar).getResultIntent().getByteArrayExtra("bitmap");
        // The crop result is a byte array whose first byte, 0xFF, matches the start of a JPEG
        // stream.
        assertEquals((byte) 0xFF, jpeg[0]);
        // Hands the crop screen's own result code and intent back to the chat as its activity
        // result.
        shadowOf(chat).receiveResult(crop, shadowOf(avatar).getResultCode(), shadowOf(avatar).getResultIntent());
        waitFor(() -> rows(chat) == 3, chat);
        ImageView pic = (ImageView) lastRow(chat).findViewById(R.id.id_chat_pic);
        assertEquals(View.VISIBLE, pic.getVisibility());
        // The gallery picture row shows a bitmap 300 pixels wide, not the 640 that was picked.
        assertEquals(300, ((android.graphics.drawable.BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());

        // A minimal MediaStore provider: only call does work, returning the given path as a file
        // URI under EXTRA_STREAM, while the other methods return null or 0.
        ContentProvider media = new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
            public Bundle call(String method, String path, Bundle extras) {
                Bundle b = new Bundle(); // the phone's media scanner: the photo keeps its file
                b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                return b;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(chat, info);
        // Registering it under MediaStore's authority routes media calls made during the camera
        // flow to this provider in the test.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        chat.findViewById(R.id.id_chatmore_iv).performClick();
        // The neutral button of the picture dialog chooses the camera, whose intent carries the
        // output file in EXTRA_OUTPUT.
        button(AlertDialog.BUTTON_NEUTRAL);
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The test writes the photo to that output path itself, creating the folders first.
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            picked.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result carries no data intent, so the chat has to find the photo at the
        // output path it chose.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> rows(chat) == 4, chat);
        pic = (ImageView) lastRow(chat).findViewById(R.id.id_chat_pic);
        // The camera picture row shows a bitmap 320 pixels wide, while the gallery picture showed
        // 300.
        assertEquals(320, ((android.graphics.drawable.BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());
        screenshot(chat);

        // the phone recreates the chat while the camera is open; a cancelled shot sends nothing
        chat.findViewById(R.id.id_chatmore_iv).performClick();
        button(AlertDialog.BUTTON_NEUTRAL);
        Intent camera2 = shadowOf(chat).getNextStartedActivity();
        Bundle state = new Bundle();
        // Saves the chat's state while the camera is open and builds a new chat from the same
        // intent and that state, as when the system recreates it.
        new android.app.Instrumentation().callActivityOnSaveInstanceState(chat, state);
        ChatNew_Activity again = Robolectric.buildActivity(ChatNew_Activity.class, chat.getIntent()).setup(state).get();
        int before = rows(again);
        // The photo goes to the first chat's output path; the recreated chat only knows that path
        // through the saved state.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera2.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            picked.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A cancelled result must add nothing, and the OK result that follows on the same intent
        // adds exactly one row.
        shadowOf(again).receiveResult(camera2, Activity.RESULT_CANCELED, null);
        shadowOf(again).receiveResult(camera2, Activity.RESULT_OK, null);
        waitFor(() -> rows(again) == before + 1, again);
        // Sleeps and idles once more so that a late extra row would show up before the final count
        // check.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, rows(again));
    }

    @Test
    public void sellerPage() throws Exception {
        ChatNew_Activity chat = signInAndChat();
        // The seller-page entry in the chat opens the seller detail screen.
        chat.findViewById(R.id.id_judge_tv).performClick();
        Seller_Activity seller = follow(chat);
        // Waits for a review author's name, so the reviews have loaded before the text checks.
        waitFor(() -> texts(seller).contains("刘先生"), seller);
        assertTrue(texts(seller).startsWith("[商家详情, 深圳星驰汽车销售服务有限公司, 李经理, 简介, 评论, 商品, 星驰汽车是一家集新车销售"));
        assertTrue(texts(seller).contains("刘先生, 试驾安排得很周到，就是周末人有点多。, 2024-04-18 16:45:00, 张女士, 销售很专业"));
        // The tab strip's first child holds the tab views; clicking tab 1 or 2 moves the pager to
        // that page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) seller.findViewById(R.id.id_tablayout)).getChildAt(0);
        ViewPager pager = (ViewPager) seller.findViewById(R.id.id_viewpager);
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(2).performClick();
        // The product page fills in later, so the wait is for its last product's name and price.
        waitFor(() -> texts(seller).contains("奥迪A4L 2024款 40 TFSI 时尚动感型, 299800]"), seller);
        assertEquals(2, pager.getCurrentItem());
        screenshot(seller);
        // Tapping the first product opens a dialog with its name, price and note.
        tap((ListView) seller.findViewById(R.id.id_grid), 0, seller);
        assertEquals("[宝马3系 2024款 325Li M运动套装, 349900, 金融方案两年免息。]", visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
    }
}
