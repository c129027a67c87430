/*
 * Shows one published demand whose details arrive in the launching intent's extras, lists the
 * sellers the server returns for it, and lets the user switch it between status "1" and "2", reset
 * it or delete it. initView reads the extras, fills the header views and chooses labels by the
 * type and status codes, then calls getSeller. getSeller's callback turns each returned seller
 * into a DealerBean and binds the list. The status checkbox and the delete row both go through
 * DeleteDemand, with status "1", "2" or "0", and the reset row goes through ResetDemand; a
 * successful reset or delete opens PublishRecord_Activity and finishes this screen. Each request
 * is skipped with a toast when CommonUtil reports no network.
 */
package selvezo.ctx.com.selvezo.Activity;

import Adapter.Dealer_Adapter;

import DataBean.SellerBean;

import ViewBean.DealerBean;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvanor.selvezo.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CommonUtil;
import utils.QLApi;
import utils.QLParser;
import utils.SharePrefUtil;

public class DemandDetail_Activity extends Base_Acitvity {
    private ListView mListView;
    private TextView mBrandTv, mGoodTv, mLimitTv, mCreatTimeTv, mStatusTv, carTtpe;
    private CheckBox setStatus;
    private Integer rqmid;//需求单id
    /**
     * Seller-list endpoint, built from the QLApi constants when the activity object is created.
     */
    private String CarSellerUrl = QLApi.BASE_API + QLApi.repuestsell;
    /**
     * Only getSeller's callback adds to this list, and it only appends, so every successful reply
     * adds rows on top of earlier ones.
     */
    private List<DealerBean> mListDatas;
    private DealerBean bean;
    private Dealer_Adapter mAdapter;
    private String content, mBrandStr, mLimitStr, mCreatTimeStr, mGoodStr, mStatusStr, mTypeStr, location;
    private TextView mLocationTv, dot1, dot2, mTypeTv;
    /**
     * Holds this activity so the anonymous callbacks can pass it as a context.
     */
    private DemandDetail_Activity ct;
    private RelativeLayout mResendDemandLy, mDeleteDemandLy;

    @Override
    protected void initView() {
        setContentView(R.layout.demands_layout);
        initTittleBar("我的需求");
        enableStrictMode();
        mListView = (ListView) findViewById(R.id.id_lv);
        mLocationTv = (TextView) findViewById(R.id.id_location_tv);
        dot1 = (TextView) findViewById(R.id.id_dot1_tv);
        dot2 = (TextView) findViewById(R.id.id_dot2_tv);
        setStatus = (CheckBox) findViewById(R.id.id_checkdemand_cb);
        mTypeTv = (TextView) findViewById(R.id.id_publish_type_tv);
        mBrandTv = (TextView) findViewById(R.id.id_brand_tv);
        mGoodTv = (TextView) findViewById(R.id.id_goods_tv);
        mLimitTv = (TextView) findViewById(R.id.id_limit_tv);
        mCreatTimeTv = (TextView) findViewById(R.id.id_date_tv);
        mStatusTv = (TextView) findViewById(R.id.id_status_tv);
        carTtpe = (TextView) findViewById(R.id.id_cartype);

        mResendDemandLy = (RelativeLayout) findViewById(R.id.id_reset_ly);
        mResendDemandLy.setOnClickListener(this);
        mDeleteDemandLy = (RelativeLayout) findViewById(R.id.id_delete_ly);
        mDeleteDemandLy.setOnClickListener(this);

        mListDatas = new ArrayList<DealerBean>();
        ct = this;
        // All header text comes from these extras, so the activity must be started with them;
        // rqmid falls back to 0 when its key is absent.
        final Bundle bundle = getIntent().getExtras();
        rqmid = bundle.getInt("rqmid", 0);
        location = bundle.getString("location");
        mTypeStr = bundle.getString("type");
        mBrandStr = bundle.getString("brand");
        mGoodStr = bundle.getString("good");
        mLimitStr = bundle.getString("limit");
        mCreatTimeStr = bundle.getString("creattime");
        mStatusStr = bundle.getString("status");
        mBrandTv.setText(mBrandStr);
        mGoodTv.setText(mGoodStr);
        // A missing limit extra shows as the text null after the prefix, because string
        // concatenation turns null into "null".
        mLimitTv.setText( "抢单名额 " + mLimitStr);
        mCreatTimeTv.setText(mCreatTimeStr);
        // Status "1" leaves the box unchecked and "2" checks it; any other value leaves the box
        // and the label as the layout set them.
        switch (mStatusStr){
            case "1":
                mStatusTv.setText("开抢");
                setStatus.setChecked(false);
                break;
            case "2":
                setStatus.setChecked(true);
                mStatusTv.setText("关闭");
                break;
        }

        // The listener is attached only after the initial setChecked, so restoring the state from
        // the extras sends no request. Only a later toggle calls DeleteDemand: "2" when checked,
        // "1" when unchecked. The label changes before the server replies.
        setStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mStatusTv.setText("关闭");
                    DeleteDemand(rqmid, "2");
                } else {
                    mStatusTv.setText("开抢");
                    DeleteDemand(rqmid, "1");
                }
            }
        });

        // The location label is replaced only by a non-null, non-empty value; otherwise the
        // layout's text stays.
        if (location != null && !location.equals("")) {
            mLocationTv.setText(location);
        }

        // Types "1" and "2" both show the buy-car label and differ only by new or used in carTtpe.
        // Types "3" to "10" put the goods text into carTtpe and hide the brand, goods and both dot
        // views. An unknown type changes nothing.
        switch (mTypeStr) {
            case "1":
                mTypeTv.setText("买车");
                carTtpe.setText("新车");
                break;
            case "2":
                mTypeTv.setText("买车");
                carTtpe.setText("二手");
                break;
            case "3":
                mTypeTv.setText("轮胎");
                carTtpe.setText(mGoodStr);
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                mGoodTv.setVisibility(View.GONE);
                mBrandTv.setVisibility(View.GONE);
                break;
            case "4":
                mTypeTv.setText("机油");
                carTtpe.setText(mGoodStr);
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                mGoodTv.setVisibility(View.GONE);
                mBrandTv.setVisibility(View.GONE);
                break;
            case "5":
                mTypeTv.setText("救援");
                carTtpe.setText(mGoodStr);
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                mGoodTv.setVisibility(View.GONE);
                mBrandTv.setVisibility(View.GONE);
                break;
            case "6":
                mTypeTv.setText("维修");
                carTtpe.setText(mGoodStr);
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                mGoodTv.setVisibility(View.GONE);
                mBrandTv.setVisibility(View.GONE);
                break;
            case "7":
                mTypeTv.setText("保养");
                carTtpe.setText(mGoodStr);
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                mGoodTv.setVisibility(View.GONE);
                mBrandTv.setVisibility(View.GONE);
                break;
            case "8":
                mTypeTv.setText("改装");
                carTtpe.setText(mGoodStr);
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                mGoodTv.setVisibility(View.GONE);
                mBrandTv.setVisibility(View.GONE);
                break;
            case "9":
                mTypeTv.setText("美容");
                carTtpe.setText(mGoodStr);
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                mGoodTv.setVisibility(View.GONE);
                mBrandTv.setVisibility(View.GONE);
                break;
            case "10":
                mTypeTv.setText("保险");
                carTtpe.setText(mGoodStr);
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                mGoodTv.setVisibility(View.GONE);
                mBrandTv.setVisibility(View.GONE);
                break;
        }
        // The seller request is sent last, after the header is filled from the extras.
        getSeller();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Delete goes through the same endpoint as the status toggle, using status "0".
        switch (v.getId()) {
            case R.id.id_reset_ly:
                ResetDemand(rqmid);
                break;
            case R.id.id_delete_ly:
                DeleteDemand(rqmid, "0");
                break;
        }
    }

    private void getSeller() {
        // A result of 0 means no network: nothing is sent and the list stays empty.
        if (CommonUtil.isNetworkAvailable(this) == 0) {
            showToast("当前网络不可用");
        } else {
            RequestParams params = new RequestParams();
            /*
             * 请求到服务器
			 */
            params.addBodyParameter("rqmid", String.valueOf(rqmid));
            loadData(HttpRequest.HttpMethod.POST, CarSellerUrl, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException exception, String message) {
                    // A failure is only logged, so the list stays empty and no toast is shown.
                    LogUtils.d("onFailure----------" + message);
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    LogUtils.d("onSuccess----------" + info.result);
                    SellerBean sellerBean = QLParser.parse(info.result, SellerBean.class, ct, true);
                    // Code 200 builds the list, 502 calls relogin, and any other code shows the
                    // server's msg text.
                    if (sellerBean.code == 200) {
                        ArrayList<SellerBean.SBean> data = sellerBean.data;
                        // An empty data list leaves the ListView without an adapter, so mAdapter
                        // stays null and onResume skips its refresh.
                        if (data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                String comname = data.get(i).comname;
                                // Names longer than 12 characters are cut to their first 10 plus
                                // "..". For example, a 15-character name becomes 12 characters. A
                                // name of exactly 12 characters stays whole, and a null name
                                // passes through.
                                if (comname != null && comname.length() > 12) {
                                    comname = comname.substring(0, 10) + "..";
                                }
                                bean = new DealerBean(comname, data.get(i).nick, data.get(i).slrid, data.get(i).rqmid, data.get(i).rank,data.get(i).portrait);
                                mListDatas.add(bean);
                            }
                            // Each successful reply builds a new adapter over the whole
                            // accumulated list and replaces any earlier adapter.
                            mAdapter = new Dealer_Adapter(ct, mListDatas);
                            mListView.setAdapter(mAdapter);
                        }
                    } else if (sellerBean.code == 502) {
                        relogin();
                    } else {
                        showToast(sellerBean.msg);
                    }
                }
            });
        }
    }

    private void enableStrictMode() {
        String version = GetSystemVersion();
        // Takes at most the first three characters of the release string and parses them as a
        // float: "4.4.2" gives 4.4 and "9" gives 9.0. Only a value above 2.3 installs the
        // policies.
        float sysno = Float.valueOf(version.substring(0, Math.min(3, version.length())).trim());
        if (sysno > 2.3) {
            // The thread policy logs disk reads, disk writes and network use on this thread. The
            // VM policy logs leaked SQLite objects and then kills the process because of
            // penaltyDeath.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
        }
    }

    /**
     * Returns the platform release string, such as "4.4.2", which enableStrictMode parses.
     */
    public static String GetSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    //重置需求单
    public void ResetDemand(Integer rqmid) {
        if (CommonUtil.isNetworkAvailable(this) == 0) {
            showToast("当前网络不可用");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("rqmid", String.valueOf(rqmid));
            // Posts only rqmid to the reset endpoint.
            loadData(HttpRequest.HttpMethod.POST, QLApi.BASE_API + QLApi.resetdmand, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException exception, String message) {
                    showToast("与服务器响应失败，请检查网络连接！");
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    Log.e("onSuccess", info.result);
                    System.out.println("retcode====" + info.result);
                    try {
                        // A body that is not valid JSON lands in the outer catch and is only
                        // printed, with no toast.
                        JSONObject json = new JSONObject(info.result);
                        try {
                            // getString throws when the reply has no JSESSIONID. The inner catch
                            // then skips the code handling below, so no toast appears. A non-empty
                            // session id is stored under JSESSIONID in shared preferences.
                            String jid = json.getString("JSESSIONID");
                            if (!TextUtils.isEmpty(jid)) {
                                SharePrefUtil.saveString(ct, "JSESSIONID", jid);
                            }
                            // On 200 the screen opens the record list and finishes itself, so back
                            // does not lead to the reset demand. A 502 reply is silent.
                            if (json.getInt("code") == 200) {
                                showToast("重置需求单成功");
                                startActivity(new Intent(ct, PublishRecord_Activity.class));
                                finish();
                            } else if (json.getInt("code") == 502) {
                                //502 不提示
                            } else {
                                showToast(json.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //删除，开抢关闭需求单
    public void DeleteDemand(Integer rqmid, final String status) {
        if (CommonUtil.isNetworkAvailable(this) == 0) {
            showToast("当前网络不可用");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("rqmid", String.valueOf(rqmid));
            // The status value comes from the callers: "0" for delete, and "1" or "2" from the
            // checkbox toggle.
            params.addBodyParameter("status", status);
            loadData(HttpRequest.HttpMethod.POST, QLApi.BASE_API + QLApi.deletedmand, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException exception, String message) {
                    showToast("与服务器响应失败，请检查网络连接！");
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    Log.e("onSuccess", info.result);
                    System.out.println("retcode====" + info.result);
                    try {
                        JSONObject json = new JSONObject(info.result);
                        try {
                            String jid = json.getString("JSESSIONID");
                            if (!TextUtils.isEmpty(jid)) {
                                SharePrefUtil.saveString(ct, "JSESSIONID", jid);
                            }
                            if (json.getInt("code") == 200) {
                                // Only a delete leaves the screen. A successful status toggle
                                // gives no toast, because the checkbox and the label already show
                                // the new state.
                                if (status.equals("0")) {
                                    showToast("删除成功");
                                    startActivity(new Intent(ct, PublishRecord_Activity.class));
                                    finish();
                                }
                            } else if (json.getInt("code") == 502) {
                                //502 不提示
                            } else {
                                showToast(json.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // mAdapter is null until a reply with at least one seller arrives. Once set, the rows are
        // redrawn whenever the screen returns to the front.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }
}
