/*
 * Home screen that turns each of its seventeen clickable items into a screen launch. initView
 * registers this activity as the click listener on every id in ITEMS, and onClick maps the clicked
 * id to its target screen. Six items open the demand form through postDemand, each with its own
 * scid. Two open the seller list with a scid extra, and the remaining nine start their screen with
 * no extras.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.content.Intent;
import android.view.View;

import com.jalvanor.selvezo.R;

/**
 * 首页：每个条目打开一个界面
 */
public class Main_Activity extends Base_Acitvity {

    /**
     * Every id here must exist in main_activity's layout, because initView calls
     * setOnClickListener on findViewById's result without a null check. An id added here also
     * needs a case in onClick, or clicking it does nothing.
     */
    private static final int[] ITEMS = {R.id.id_car_tv, R.id.id_tyre_tv, R.id.id_oil_tv, R.id.id_repair_tv,
            R.id.id_maintain_tv, R.id.id_beauty_tv, R.id.id_refit_tv, R.id.id_rescue_tv, R.id.id_insurance_tv,
            R.id.id_news_tv, R.id.id_record_tv, R.id.id_order_tv, R.id.id_addr_tv, R.id.id_notify_tv,
            R.id.id_info_tv, R.id.id_setting_tv, R.id.id_about_tv};

    @Override
    protected void initView() {
        setContentView(R.layout.main_activity);
        initTittleBar(getString(R.string.app_name));
        for (int id : ITEMS) {
            // One listener serves all items; onClick tells them apart by view id.
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // An id with no case falls out of the switch without effect.
        switch (v.getId()) {
            case R.id.id_car_tv:
                startActivity(new Intent(this, PostCar_Activity.class));
                break;
            case R.id.id_tyre_tv:
                // Both seller items open the same screen and differ only in the int scid extra:
                // 1180 here, 1181 below.
                startActivity(new Intent(this, PostSeller_Activity.class).putExtra("scid", 1180));
                break;
            case R.id.id_oil_tv:
                startActivity(new Intent(this, PostSeller_Activity.class).putExtra("scid", 1181));
                break;
            case R.id.id_repair_tv:
                // The six demand items share postDemand, so each case only supplies its scid.
                postDemand(1176);
                break;
            case R.id.id_maintain_tv:
                postDemand(1177);
                break;
            case R.id.id_beauty_tv:
                postDemand(1178);
                break;
            case R.id.id_refit_tv:
                postDemand(1179);
                break;
            case R.id.id_rescue_tv:
                postDemand(1183);
                break;
            case R.id.id_insurance_tv:
                postDemand(1174);
                break;
            case R.id.id_news_tv:
                startActivity(new Intent(this, News_Activity.class));
                break;
            case R.id.id_record_tv:
                startActivity(new Intent(this, PublishRecord_Activity.class));
                break;
            case R.id.id_order_tv:
                startActivity(new Intent(this, WaitSign_Fragment.class));
                break;
            case R.id.id_addr_tv:
                startActivity(new Intent(this, AddrManage_Activity.class));
                break;
            case R.id.id_notify_tv:
                startActivity(new Intent(this, Collection_Activity.class));
                break;
            case R.id.id_info_tv:
                startActivity(new Intent(this, UpdateInfo_Activity.class));
                break;
            case R.id.id_setting_tv:
                startActivity(new Intent(this, Setting_Activity.class));
                break;
            case R.id.id_about_tv:
                startActivity(new Intent(this, AboutUs_Activity.class));
                break;
        }
    }

    /**
     * Starts the demand form with scid as an int extra named "scid", the same key the seller cases
     * use.
     */
    private void postDemand(int scid) {
        startActivity(new Intent(this, PostDemand_Activity.class).putExtra("scid", scid));
    }
}
