/*
 * Robolectric tests for flattening the service category tree and querying the result in SQLite.
 * TREE is a small nested sample with brands at level 2 and one model at level 3. flat runs
 * Welcome_Activity's parseAll on it, and the first test checks the flattened order and that the
 * input tree keeps its nesting. The second test inserts the flattened list into an empty table,
 * checks lookups by pid, initial, scid and parent plus a fuzzy name search, then empties the table
 * again.
 */
package DbUtils;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import selvezo.ctx.com.selvezo.Activity.Welcome_Activity;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteHelperTest {
    /**
     * Uses single-quoted JSON, which Gson's lenient reading in fromJson accepts.
     */
    private static final String TREE = "[{'scid':1,'parent':'1','clist':["
            + "{'scid':5,'cnname':'新车品牌','pid':1,'level':1,'parent':'1','clist':["
            + "{'scid':1201,'cnname':'奥迪','pid':5,'level':2,'parent':'1','initial':'A','clist':[{'scid':2001,'cnname':'奥迪A4L','pid':1201,'level':3,'parent':'0'}]},"
            + "{'scid':1203,'cnname':'宝马','pid':5,'level':2,'parent':'0','initial':'B'},"
            + "{'scid':1204,'cnname':'奔驰','pid':5,'level':2,'parent':'0','initial':'B'}]},"
            + "{'scid':6,'cnname':'新车价格','pid':1,'level':1,'parent':'0','clist':[{'scid':1101,'cnname':'10万以下','pid':6,'level':2,'parent':'0'}]}]}]";

    private List<ServiceCategory> flat(List<ServiceCategory> tree) throws Exception {
        // buildActivity(...).get() creates the activity without running its lifecycle; only
        // parseAll is used.
        return Robolectric.buildActivity(Welcome_Activity.class).get().parseAll(tree);
    }

    private static List<Integer> scids(List<ServiceCategory> l) {
        List<Integer> ids = new ArrayList<>();
        // Reduces a list to its scids so order can be compared with one equals.
        for (ServiceCategory c : l) ids.add(c.scid);
        return ids;
    }

    @Test
    public void flatteningFollowsParentFlagAndKeepsTree() throws Exception {
        List<ServiceCategory> tree = new Gson().fromJson(TREE, new TypeToken<List<ServiceCategory>>() {}.getType());
        List<ServiceCategory> l = flat(tree);
        // The root scid 1 is left out. 2001 follows 1201 because 1201 has parent '1', while 1101
        // under 6 is absent because 6 has parent '0'. The order is depth-first.
        assertEquals(List.of(5, 1201, 2001, 1203, 1204, 6), scids(l));
        // Every flattened entry has a null clist, so the output holds no nested lists.
        for (ServiceCategory c : l) assertNull(c.clist);
        // The input still holds 2001 under 1201, so flattening works on copies and does not strip
        // its input.
        assertEquals(1, tree.get(0).clist.get(0).clist.get(0).clist.size());
    }

    @Test
    public void categoryQueries() throws Exception {
        MySQLiteHelper db = new MySQLiteHelper(RuntimeEnvironment.getApplication());
        // A freshly created helper starts with an empty table.
        assertTrue(db.isEmty("service_category"));
        db.insertServiceCategory(flat(new Gson().fromJson(TREE, new TypeToken<List<ServiceCategory>>() {}.getType())));
        List<ServiceCategory> brands = db.queryByPid(5);
        // The three level-2 rows under pid 5, in the asserted order, with initial and level stored
        // as well.
        assertEquals(List.of(1201, 1203, 1204), scids(brands));
        assertEquals("A", brands.get(0).initial);
        assertEquals(2, (int) brands.get(0).level);
        // The initial filter narrows the brands to the two rows with "B"; an initial with no rows
        // gives an empty list, not null.
        assertEquals(List.of(1203, 1204), scids(db.queryByPid(5, "B")));
        assertTrue(db.queryByPid(5, "Z").isEmpty());
        assertEquals("奥迪A4L", db.findOneByScid(2001).cnname);
        // findPidByScid returns a row whose pid is the parent's scid.
        assertEquals(1201, (int) db.findPidByScid(2001).pid);
        // For 1201 the parent row found is the brand row itself, named 奥迪.
        assertEquals("奥迪", db.findParentNameByScid(1201).cnname);
        // A null scid and an unknown scid both yield null.
        assertNull(db.findOneByScid(null));
        assertNull(db.findOneByScid(9999));
        Cursor c = db.fuzzyQuery("奥迪");
        // The fuzzy search matches both names that contain the text, the brand and its model.
        assertEquals(2, c.getCount());
        // The cursor is closed by the caller.
        c.close();
        // Removal leaves the table empty again, as checked with the same isEmty call used at the
        // start.
        db.removeLocalServiceCategory();
        assertTrue(db.isEmty("service_category"));
    }
}
