/*
 * Robolectric tests for publishing demands: new and used cars, service types, tyres and oil,
 * checked through the records screen and the server's stored demands. A Geocoder shadow, steered
 * by the static located flag and line text, replaces reverse geocoding. locate() grants fine
 * location and pushes one GPS fix before each test. send() waits until the address view shows
 * line, publishes, expects the success toast and waits for the screen to finish. Reflection
 * helpers read the server's private demands list for each demand's nation flag, and private
 * activity fields for the location client an activity holds.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvanor.selvezo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import DbUtils.MySQLiteHelper;
import server.BackendServer;
import utils.SharePrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PostDemandsTest.Geo.class)
public class PostDemandsTest extends DemandHost {
    /**
     * Static so the shadow, which Robolectric creates itself, can read it; false makes
     * getFromLocation return an empty list.
     */
    static boolean located;
    /**
     * Address line the shadow reports, and the exact text send() waits for in the location view.
     */
    static String line;

    /** The phone's reverse geocoder: the demo customer stands at his default address. */
    @Implements(Geocoder.class)
    public static class Geo {
        /**
         * Ignores the coordinates and max and returns at most one address with fixed
         * administrative area, locality, sub-locality and thoroughfare; empty when located is
         * false.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> r = new ArrayList<>();
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("广东省");
            a.setLocality("深圳市");
            a.setSubLocality("南山区");
            a.setThoroughfare("科苑路");
            a.setAddressLine(0, line);
            if (located) r.add(a);
            return r;
        }
    }

    @Before
    public void locate() {
        // Runs before each test and resets both statics, so a test that changes them affects only
        // itself.
        located = true;
        line = "广东省深圳市南山区科苑路15号";
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(22.54);
        l.setLongitude(113.95);
        l.setTime(System.currentTimeMillis());
        // One GPS fix near the fixed address, timed now, pushed through the shadow
        // LocationManager.
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /**
     * Clicks the gallery image in the same parent as the named label.
     */
    static void icon(Activity a, String name) {
        ((View) find(a, name).getParent()).findViewById(R.id.id_index_gallery_item_image).performClick();
    }

    void popup(int item) {
        // Takes the list from the latest popup window and waits until at least item + 1 rows are
        // laid out, because performItemClick is given that child view.
        ListView lv = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_dialog);
        waitFor(() -> lv.getChildCount() > item);
        lv.performItemClick(lv.getChildAt(item), item, item);
    }

    static void send(Activity a, int id) {
        // Publishing before the address is resolved is refused, as
        // publishingRefusesMissingModelServiceOrAddress shows, so the wait comes first.
        waitFor(() -> text(a, R.id.id_location_tv).equals(line), a);
        a.findViewById(id).performClick();
        toast("发布成功", a);
        waitFor(a::isFinishing);
    }

    @SuppressWarnings("unchecked")
    List<String> nations(int last) throws Exception {
        // Returns the nation field of the last `last` stored demands, oldest first; e.g.
        // nations(6) after six publishes lists them in publish order, and subList throws if fewer
        // were stored.
        Field f = BackendServer.class.getDeclaredField("demands");
        f.setAccessible(true);
        List<JsonObject> d = (List<JsonObject>) f.get(server);
        List<String> r = new ArrayList<>();
        for (JsonObject o : d.subList(d.size() - last, d.size())) r.add(o.get("nation").getAsString());
        return r;
    }

    /**
     * Unlike NoticeNewsTest.field, looks up the field on o's own runtime class, so fields declared
     * in a superclass are not found; reflection errors become unchecked so it can run inside
     * lambdas.
     */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The demand record list, once its rows are in. */
    static ListView records(Activity main) throws Exception {
        Activity rec = open(main, R.id.id_record_tv);
        ListView lv = (ListView) rec.findViewById(R.id.id_lv);
        // The wait is only for the adapter to be set; rows are read through item, which builds
        // views from the adapter.
        waitFor(() -> lv.getAdapter() != null, rec);
        return lv;
    }

    static String item(ListView lv, int i, int id) {
        // Builds a fresh row view for position i, so positions not on screen can be read too.
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    @Test
    public void buyNewCarByModel() throws Exception {
        Activity main = ready();
        Activity car = open(main, R.id.id_car_tv);
        find(car, "B").performClick();
        icon(car, "奔驰");
        icon(car, "奔驰E级");
        // The merchant-online count must appear before sending.
        find(car, "2个商家在线");
        screenshot(car);
        send(car, R.id.id_send_tv);
        Activity rec = open(main, R.id.id_record_tv);
        find(rec, "奔驰E级");
        ListView lv = (ListView) rec.findViewById(R.id.id_lv);
        assertEquals("新车", item(lv, 0, R.id.id_cartype));
        assertEquals("奔驰", item(lv, 0, R.id.id_brand_tv));
        // Expected text is the address line without its leading province and city, followed by the
        // thoroughfare again.
        assertEquals("南山区科苑路15号科苑路", item(lv, 0, R.id.id_location_tv));
    }

    @Test
    public void usedCarByModelThenNewCarByPriceRange() throws Exception {
        Activity main = ready();
        Activity car = open(main, R.id.id_car_tv);
        car.findViewById(R.id.id_pick_tv).performClick();
        // Popup entry 1 switches the car type shown in the picker to used.
        popup(1);
        assertEquals("二手", text(car, R.id.id_pick_tv));
        find(car, "B").performClick();
        icon(car, "本田");
        // After picking the used-car brand, the other brand's label is no longer found on screen.
        assertNull(find(car.getWindow().getDecorView(), "奔驰"));
        icon(car, "飞度");
        find(car, "1个商家在线");
        send(car, R.id.id_send_tv);
        Activity rec = open(main, R.id.id_record_tv);
        find(rec, "飞度");
        ListView lv = (ListView) rec.findViewById(R.id.id_lv);
        assertEquals("二手", item(lv, 0, R.id.id_cartype));
        assertEquals("本田", item(lv, 0, R.id.id_brand_tv));
        Activity again = open(main, R.id.id_car_tv);
        find(again, "B").performClick();
        icon(again, "奔驰");
        find(again, "奔驰E级");
        again.findViewById(R.id.id_pick1_tv).performClick();
        // After popup entry 1 this picker shows its prompt text again; the price range is then
        // chosen by its own label and appears in the record.
        popup(1);
        assertEquals("请选择价格区间", text(again, R.id.id_pick1_tv));
        find(again, "20-30万").performClick();
        send(again, R.id.id_send_tv);
        rec = open(main, R.id.id_record_tv);
        find(rec, "20-30万");
        assertEquals("新车", item((ListView) rec.findViewById(R.id.id_lv), 0, R.id.id_cartype));
    }

    @Test
    public void publishingRefusesMissingModelServiceOrAddress() throws Exception {
        // With located false the shadow finds no address, so each screen stops at the address
        // check once its other input is valid.
        located = false;
        Activity main = ready();
        Activity car = open(main, R.id.id_car_tv);
        // Publishing with no model is refused first; once a model is chosen, the missing address
        // is refused.
        car.findViewById(R.id.id_send_tv).performClick();
        toast("请选择车型", car);
        icon(car, "奥迪");
        icon(car, "奥迪A4L");
        car.findViewById(R.id.id_send_tv).performClick();
        toast("请设置发布地址", car);
        Activity oil = open(main, R.id.id_oil_tv);
        // Oil needs a service choice first, then the address; rescue has no choice to make and
        // goes straight to the address check.
        oil.findViewById(R.id.id_post_tv).performClick();
        toast("请选择服务内容", oil);
        ((View) find(oil, "美孚").getParent()).findViewById(R.id.id_itemTag_cb).performClick();
        oil.findViewById(R.id.id_post_tv).performClick();
        toast("请设置发布地址", oil);
        Activity rescue = open(main, R.id.id_rescue_tv);
        rescue.findViewById(R.id.id_post_tv).performClick();
        toast("请设置发布地址", rescue);
        // No refused screen may finish.
        assertFalse(car.isFinishing() || oil.isFinishing() || rescue.isFinishing());
    }

    @Test
    public void serviceDemandsPublishWithTheirType() throws Exception {
        Activity main = ready();
        // Six entries in order; records lists them newest first, so row i holds labels[5 - i],
        // e.g. row 0 is insurance.
        int[] entries = {R.id.id_repair_tv, R.id.id_maintain_tv, R.id.id_beauty_tv, R.id.id_refit_tv, R.id.id_rescue_tv, R.id.id_insurance_tv};
        String[] labels = {"维修", "保养", "美容", "改装", "救援", "保险"};
        for (int i = 0; i < entries.length; i++) {
            Activity d = open(main, entries[i]);
            assertEquals(labels[i], text(d, R.id.id_type_tv));
            find(d, "1个商家在线");
            // Only the first demand picks a sub-service and range entry 1, the nationwide option,
            // so nations(6) gives "1" first and "0" for the other five.
            if (i == 0) {
                find(d, "变速箱维修").performClick();
                waitFor(() -> ((RadioButton) find(d, "变速箱维修")).isChecked(), d);
                screenshot(d);
                d.findViewById(R.id.id_pick_tv).performClick();
                AlertDialog range = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals("全国", range.getListView().getAdapter().getItem(1));
                // performItemClick with a null view still reaches the dialog's item listener,
                // which must close it.
                range.getListView().performItemClick(null, 1, 1);
                assertFalse(range.isShowing());
            }
            send(d, R.id.id_post_tv);
        }
        assertEquals(Arrays.asList("1", "0", "0", "0", "0", "0"), nations(6));
        ListView lv = records(main);
        for (int i = 0; i < labels.length; i++) assertEquals(labels[5 - i], item(lv, i, R.id.id_publish_type_tv));
        // Row 5 is the oldest, the repair, whose goods text is the chosen sub-service; the
        // maintenance row shows its own type as goods.
        assertEquals("变速箱维修", item(lv, 5, R.id.id_goods_tv));
        assertEquals("保养", item(lv, 4, R.id.id_goods_tv));
    }

    @Test
    public void tyreBrandOrEveryOil() throws Exception {
        Activity main = ready();
        Activity tyre = open(main, R.id.id_tyre_tv);
        assertEquals("轮胎", text(tyre, R.id.id_type_tv));
        assertEquals("请选择轮胎品牌", text(tyre, R.id.id_tv));
        tyre.findViewById(R.id.id_pick_tv).performClick();
        AlertDialog range = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("全国", range.getListView().getAdapter().getItem(1));
        range.getListView().performItemClick(null, 1, 1);
        assertFalse(range.isShowing());
        ((View) find(tyre, "米其林").getParent()).findViewById(R.id.id_itemTag_cb).performClick();
        find(tyre, "1个商家在线");
        screenshot(tyre);
        send(tyre, R.id.id_post_tv);
        Activity oil = open(main, R.id.id_oil_tv);
        // The all control checks every brand; the wait watches one brand's radio button.
        oil.findViewById(R.id.id_all).performClick();
        waitFor(() -> ((RadioButton) ((View) find(oil, "美孚").getParent()).findViewById(R.id.id_itemTag_cb)).isChecked(), oil);
        find(oil, "1个商家在线");
        send(oil, R.id.id_post_tv);
        // Tyre went nationwide through range entry 1, oil did not.
        assertEquals(Arrays.asList("1", "0"), nations(2));
        ListView lv = records(main);
        // Newest first: oil with all brands shows the category label, the tyre row shows its
        // brand.
        assertEquals("机油", item(lv, 0, R.id.id_cartype));
        assertEquals("米其林", item(lv, 1, R.id.id_cartype));
    }

    @Test
    public void oilBrandAfterAllOrNoBrandsAtAll() throws Exception {
        Activity main = ready();
        Activity oil = open(main, R.id.id_oil_tv);
        oil.findViewById(R.id.id_all).performClick();
        RadioButton mobil = (RadioButton) ((View) find(oil, "美孚").getParent()).findViewById(R.id.id_itemTag_cb);
        waitFor(mobil::isChecked, oil);
        // Tapping one brand after all leaves only that brand checked: another brand becomes
        // unchecked while the tapped one stays checked.
        mobil.performClick();
        waitFor(() -> !((RadioButton) ((View) find(oil, "壳牌").getParent()).findViewById(R.id.id_itemTag_cb)).isChecked(), oil);
        assertTrue(mobil.isChecked());
        send(oil, R.id.id_post_tv);
        // Deleting every service_category row with pid 1181 leaves the next oil screen with no
        // brands; choosing all there still publishes.
        new MySQLiteHelper(app).getWritableDatabase().delete("service_category", "pid = ?", new String[]{"1181"});
        Activity bare = open(main, R.id.id_oil_tv);
        bare.findViewById(R.id.id_all).performClick();
        send(bare, R.id.id_post_tv);
        ListView lv = records(main);
        // Newest first: the brandless publish shows the category label, the single-brand one shows
        // its brand.
        assertEquals("机油", item(lv, 0, R.id.id_cartype));
        assertEquals("美孚", item(lv, 1, R.id.id_cartype));
    }

    @Test
    public void locatedAddressEndingAtTheCityPublishes() throws Exception {
        // The line holds only province and city, and send() still needs the location view to show
        // exactly that text.
        line = "广东省深圳市";
        Activity main = ready();
        Activity rescue = open(main, R.id.id_rescue_tv);
        send(rescue, R.id.id_post_tv);
        Activity oil = open(main, R.id.id_oil_tv);
        ((View) find(oil, "美孚").getParent()).findViewById(R.id.id_itemTag_cb).performClick();
        send(oil, R.id.id_post_tv);
        Activity car = open(main, R.id.id_car_tv);
        icon(car, "奥迪");
        icon(car, "奥迪A4L");
        send(car, R.id.id_send_tv);
    }

    @Test
    public void failedFixKeepsTheAddressAndLeavingStopsLocating() throws Exception {
        Activity main = ready();
        // With a saved default address and no last known fix for any provider, each screen must
        // show the saved address.
        SharePrefUtil.saveString(app, "defaultAddr", "南山区科苑路15号");
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : lm.getAllProviders()) shadowOf(lm).setLastKnownLocation(provider, null);
        for (int id : new int[]{R.id.id_car_tv, R.id.id_rescue_tv, R.id.id_oil_tv}) {
            main.findViewById(id).performClick();
            Intent i = shadowOf(main).getNextStartedActivity();
            // Built through an ActivityController rather than launch, so the test can drive pause,
            // stop and destroy itself.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
            Activity a = c.get();
            Object first = field(a, "mLocationClient");
            // The screen replaces mLocationClient after setup; the wait sees that by comparing
            // identity with the first value.
            waitFor(() -> field(a, "mLocationClient") != first, a);
            assertEquals("南山区科苑路15号", text(a, R.id.id_location_tv));
            c.pause().stop().destroy();
            Object last = field(a, "mLocationClient");
            // Five seconds after destroy the field must still hold the same object, so no new
            // client was created after leaving.
            long until = SystemClock.uptimeMillis() + 5000;
            waitFor(() -> SystemClock.uptimeMillis() > until);
            assertSame(last, field(a, "mLocationClient"));
            // Except on PostDemand_Activity, the object in mLocClient has a private started flag
            // that must be false after destroy.
            if (!(a instanceof PostDemand_Activity)) assertFalse((Boolean) field(field(a, "mLocClient"), "started"));
        }
    }
}
