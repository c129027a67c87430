/*
 * Checks that each entry on the signed-in main screen starts the expected screen. Each table row
 * pairs a view id with the expected activity class and the scid extra; 0 stands where the intent
 * carries no scid, since getIntExtra then returns its default 0.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.app.Activity;
import android.content.Intent;

import com.jalvanor.selvezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.TestHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends TestHost {
    @Test
    public void everyEntryOpensItsScreen() throws Exception {
        Activity main = signIn();
        // The tyre and oil entries open the seller posting screen and the service entries open the
        // demand posting screen, told apart only by scid.
        Object[][] entries = {{R.id.id_car_tv, PostCar_Activity.class, 0}, {R.id.id_tyre_tv, PostSeller_Activity.class, 1180},
                {R.id.id_oil_tv, PostSeller_Activity.class, 1181}, {R.id.id_repair_tv, PostDemand_Activity.class, 1176},
                {R.id.id_maintain_tv, PostDemand_Activity.class, 1177}, {R.id.id_beauty_tv, PostDemand_Activity.class, 1178},
                {R.id.id_refit_tv, PostDemand_Activity.class, 1179}, {R.id.id_rescue_tv, PostDemand_Activity.class, 1183},
                {R.id.id_insurance_tv, PostDemand_Activity.class, 1174}, {R.id.id_news_tv, News_Activity.class, 0},
                {R.id.id_record_tv, PublishRecord_Activity.class, 0}, {R.id.id_order_tv, WaitSign_Fragment.class, 0},
                {R.id.id_addr_tv, AddrManage_Activity.class, 0}, {R.id.id_notify_tv, Collection_Activity.class, 0},
                {R.id.id_info_tv, UpdateInfo_Activity.class, 0}, {R.id.id_setting_tv, Setting_Activity.class, 0},
                {R.id.id_about_tv, AboutUs_Activity.class, 0}};
        // getNextStartedActivity also removes the intent it returns, so each row sees only the
        // intent started by its own click.
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
            // e[2] is a boxed Integer and the int from getIntExtra is boxed too, so assertEquals
            // compares them by value.
            assertEquals(e[2], next.getIntExtra("scid", 0));
        }
    }
}
