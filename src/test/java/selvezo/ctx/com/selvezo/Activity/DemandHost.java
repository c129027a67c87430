/*
 * Gives the demand tests a common start and text-based view lookups. ready opens the welcome
 * screen, waits until the category table has rows under parent 5 and the welcome screen has
 * started its next activity, then signs in and waits for four unread messages. The find helpers
 * search the view tree depth first for an exact text match.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import DbUtils.MySQLiteHelper;
import support.TestHost;

import static org.robolectric.Shadows.shadowOf;

/** Categories stored by the splash, the demo customer signed in (unread messages pulled); finds views by their text. */
abstract class DemandHost extends TestHost {
    /**
     * The Robolectric application, used as the context for database helpers and preferences in
     * subclasses.
     */
    final Application app = RuntimeEnvironment.getApplication();

    Activity ready() throws Exception {
        Activity w = launch(Welcome_Activity.class);
        waitFor(() -> new MySQLiteHelper(app).queryByPid(5, "A").size() > 0);
        waitFor(() -> shadowOf(w).getNextStartedActivity() != null, w);
        Activity main = signIn();
        waitFor(() -> new MySQLiteHelper(app).unreadMsgCount(null, null) == 4);
        return main;
    }

    static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return follow(from);
    }

    static List<String> texts(Activity a) {
        return visibleTexts(a.getWindow().getDecorView());
    }

    static View find(View v, String text) {
        // Pre-order search: a matching TextView is returned before any child is searched, the
        // first match in child order wins, and null means no match anywhere.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static View find(Activity a, String text) {
        // Waits until the text appears, then searches again to return that view.
        waitFor(() -> find(a.getWindow().getDecorView(), text) != null, a);
        return find(a.getWindow().getDecorView(), text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void toast(String text, Activity a) {
        // Resetting after a match keeps an old toast with the same text from satisfying a later
        // wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), a);
        ShadowToast.reset();
    }
}
