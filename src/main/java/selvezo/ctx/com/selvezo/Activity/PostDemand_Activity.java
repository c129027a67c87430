/*
 * Client screen for posting a service demand: it reads a parent category id from the launching
 * intent, shows its label and child category tags loaded from SQLite, asks the server how many
 * sellers are online for the chosen category, and fills the address from a Baidu location fix or
 * from saved address preferences. Choosing a tag through the callback replaces postScid and
 * re-runs the online count, whose result reaches the label through the main-thread handler. On
 * submit, postDemand first splits the displayed address into province, city and district, then
 * posts a multipart form and acts on the returned code: 200 finishes the screen and 502 calls
 * relogin.
 */
package selvezo.ctx.com.selvezo.Activity;

import Adapter.DemanTag_Adapter;

import DataBean.SellerNumberBean;

import DbUtils.MySQLiteHelper;
import DbUtils.ServiceCategory;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import callBack.PostDemand_CallBack;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.jalvanor.selvezo.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CommonUtil;
import utils.QLApi;
import utils.QLParser;
import utils.SharePrefUtil;

/**
 * 客户端发布需求界面
 *
 */

public class PostDemand_Activity extends Base_Acitvity {


    private ImageView mIcon;
    private GridView mTagListView;
    private TextView mDemandTypeTv;
    private TextView mSetLocationTv;
    private TextView mAddressTv;
    private TextView mSetLimitTv;
    private TextView mSetRangTv;
    private TextView mPostTv;
    /**
     * Only written by the limit dialog, which accepts values 1–20 for display.
     */
    private int mLimitPeople = 0;
    private int scid;
    /**
     * Category id sent as "scid"; starts as the intent's parent id and is replaced by a child id
     * when a tag is picked.
     */
    private Integer postScid = 0;//报文中的scid
    private DemanTag_Adapter adapter;
    private LatLng lat;// 百度经纬度坐标类

    /**
     * Type code derived from the parent scid in setTypeView; stays 0 when the id matches no case.
     */
    private int demanType = 0;
    /**
     * lx holds latitude and ly longitude, both filled by the location listener and read through
     * getLx/getLy.
     */
    private double lx, ly;// 经纬度
    private static double mLocation_X = 0.0, mLocation_Y = 0.0;
    private String city, detailPlace;// 所在地方
    private String province, district;
    /**
     * 0 means same city, 1 means nationwide, as set by the range dialog and sent as "nation".
     */
    private int nation = 0;//默认0 即同城
    private LocationClient mLocationClient = null;
    /**
     * Created in initView on the UI thread, so network callbacks hand the online seller count to
     * it for display.
     */
    private Handler handler;
    /**
     * Carries the delayed location retries; onDestroy clears it so no retry runs after the screen
     * is gone.
     */
    private Handler mHandler = new Handler();
    private String addr;
    /**
     * Child categories of the parent scid; a tag position from the callback indexes into this
     * list.
     */
    List<ServiceCategory> sclist2;
    private String street;

    MySQLiteHelper mySql;

    private PostDemand_CallBack callBack;
    private LinearLayout linearLayout;
    private View view;//分割线
    private SellerNumberBean.SNBean data;

    @Override
    protected void initView() {

        // A missing extra gives scid 0, which matches no case in setTypeView and queries children
        // of id 0.
        scid = getIntent().getIntExtra("scid", 0);
        postScid = scid;
        mySql = new MySQLiteHelper(PostDemand_Activity.this);
        setContentView(R.layout.postdemand_activity);

        initTittleBar("发布需求");
        mIcon = (ImageView) findViewById(R.id.id_icon);
        mTagListView = (GridView) findViewById(R.id.id_demandTag_lv);
        mDemandTypeTv = (TextView) findViewById(R.id.id_type_tv);
        mSetLocationTv = (TextView) findViewById(R.id.id_setlocation_tv);
        mSetLocationTv.setOnClickListener(this);
        mAddressTv = (TextView) findViewById(R.id.id_location_tv);

        // city is only set by the location listener or by setting(), so this shows whatever the
        // field holds now; onResume runs afterwards and replaces the text.
        mAddressTv.setText(getCity());
        mAddressTv.setOnClickListener(this);
        mSetLimitTv = (TextView) findViewById(R.id.id_setlimit);
        mSetLimitTv.setOnClickListener(this);
        mSetRangTv = (TextView) findViewById(R.id.id_pick_tv);
        mSetRangTv.setOnClickListener(this);
        addr = SharePrefUtil.getString(PostDemand_Activity.this, "defaultAddr", "");
        linearLayout = (LinearLayout) findViewById(R.id.id_layout);
        view = findViewById(R.id.id_view_iv);
        mPostTv = (TextView) findViewById(R.id.id_post_tv);
        mPostTv.setOnClickListener(this);

        // msg.obj is the seller count string, e.g. "5" becomes "5个商家在线", and the label is made
        // visible on the first result.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                mSetLimitTv.setVisibility(View.VISIBLE);
                mSetLimitTv.setText(msg.obj.toString() + "个商家在线");
            }
        };
        // Writes null under selectAddr before onResume reads that key, so onResume's defaultAddr
        // fallback comes into play.
        SharePrefUtil.saveString(PostDemand_Activity.this, "selectAddr", null);

        initBaiduSDK();
        //获取scid
        callBack = new PostDemand_CallBack() {
            @Override
            public void setScid(int position) {
                // The picked child's scid becomes the posted one, and the online count is fetched
                // again for it.
                postScid = sclist2.get(position).scid;
                checkOnline(String.valueOf(postScid));
                Log.i("", "");
            }
        };

        // The label and type code always come from the parent scid, not from the child picked
        // later.
        setTypeView(scid);
        sclist2 = mySql.queryByPid(scid);
        // The grid gets an adapter only when children exist; with none, no tag can be picked and
        // postScid stays equal to the parent scid.
        if (sclist2.size() > 0) {
            adapter = new DemanTag_Adapter(this, sclist2, callBack);
            mTagListView.setAdapter(adapter);
        }
        mTagListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        //查询对应的在线师傅
        checkOnline(String.valueOf(postScid));
    }

    /**
     * The dialog always preselects index 0 (同城), whatever nation currently holds; picking an item
     * sets nation and closes the dialog.
     */
    private void setRange() {
        new AlertDialog.Builder(this).setTitle("设置商家范围").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(new String[]{"同城", "全国"}, 0, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    nation = 0;

                } else {
                    nation = 1;
                }
                dialog.dismiss();
            }
        }).setNegativeButton("取消", null).show();

    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates; the next line drops any pending retry posted by the listener.
        mLocationClient.stop();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Maps a parent scid to a label and the type code sent with the demand; 1178 and 1180 both
     * give 美容 and 9, and any other id leaves the label and demanType unchanged.
     */
    private void setTypeView(int scid) {
        switch (scid) {
            case 1176:
                mDemandTypeTv.setText("维修");
                demanType = 6;
                break;
            case 1177:
                mDemandTypeTv.setText("保养");
                demanType = 7;
                break;
            case 1178:
                mDemandTypeTv.setText("美容");
                demanType = 9;
                break;
            case 1179:
                mDemandTypeTv.setText("改装");
                demanType = 8;
                break;
            case 1180:
                mDemandTypeTv.setText("美容");
                demanType = 9;
                break;
            case 1183:
                mDemandTypeTv.setText("救援");
                demanType = 5;
                break;
            case 1174:
                mDemandTypeTv.setText("保险");
                demanType = 10;
                break;
        }
    }

    @Override
    protected void initData() {

    }

    private static void getLocation() {

    }

    /**
     * Only three view ids are handled; the address and limit views also register this listener but
     * fall through with no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_setlocation_tv:
                getLocation();
                break;
            case R.id.id_pick_tv:
                setRange();
                break;
            case R.id.id_post_tv:
                postDemand();
                break;
        }
    }

    /**
     * Derives province, city and district from the displayed address text, overwriting the values
     * the location listener stored. Example: "广东省深圳市南山区" gives "广东省", "深圳市" and "南山区"; "北京市朝阳区"
     * has no 省, so province and city become "" and district is the whole text. The -1 limit keeps
     * trailing empty strings, so index 1 exists whenever the marker is found.
     */
    private void setting() {
        String addressText = mAddressTv.getText().toString();
        if (addressText.contains("省")) {
            String[] provinceSplit = addressText.split("省", -1);
            province = provinceSplit[0] + "省";
            if (provinceSplit[1].contains("市")) {
                String[] citySplit = provinceSplit[1].split("市", -1);
                city = citySplit[0] + "市";
                district = citySplit[1];
            } else {
                city = "";
                // With a province but no 市, district takes the full address text, province
                // included.
                district = addressText;
            }
        } else {
            province = "";
            city = "";
            district = addressText;
        }
    }

    /**
     * Accepts only digit strings; the parsed value is stored before the 1–20 range check, so an
     * out-of-range entry shows a toast but stays in mLimitPeople.
     */
    private void setLimit() {

        final EditText limit = new EditText(PostDemand_Activity.this);
        new AlertDialog.Builder(this).setTitle("请设置抢单人数").setIcon(android.R.drawable.ic_dialog_info).setView(limit).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Pattern p = Pattern.compile("[0-9]*");
                Matcher m = p.matcher(limit.getText().toString());
                if (!m.matches()) {
                    showToast("请输入数字");
                } else {
                    mLimitPeople = Integer.parseInt(limit.getText().toString());
                    if (mLimitPeople > 0 && mLimitPeople <= 20) {
                        mSetLimitTv.setText(mLimitPeople + " 抢单名额");
                    } else {
                        showToast("抢单人数范围在 1~20");
                    }
                }
            }

        }).setNegativeButton("取消", null).show();
    }

    @Override
    protected void onResume() {
        // Lookup order is selectAddr, then defaultAddr, then the addr read in initView; a later
        // location fix can still overwrite this text with the fixed address.
        String selectAddr = SharePrefUtil.getString(PostDemand_Activity.this, "selectAddr", SharePrefUtil.getString(PostDemand_Activity.this, "defaultAddr", addr));
        mAddressTv.setText(selectAddr);
        super.onResume();
    }

    private void postDemand() {
        if (mAddressTv.getText().toString().equals("") || mAddressTv.getText().toString() == null) {
            showToast("请设置发布地址");
        } else {

            // CommonUtil.isNetworkAvailable returning 0 is treated as no connection, and nothing
            // is sent.
            if (CommonUtil.isNetworkAvailable(this) == 0) {
                showToast("当前网络不可用");
            } else {
                // Must run before the parts are built so province, city and district reflect the
                // text the user sees.
                setting();
                RequestParams params = new RequestParams();
                MultipartEntity me = new MultipartEntity();
                Charset ENC = Charset.forName("UTF-8");
                try {
                    // Every field goes as a text/plain UTF-8 part; the charset is fixed, so the
                    // encoding catch only logs.
                    me.addPart("scid", new StringBody(String.valueOf(postScid), "text/plain", ENC));
                    // getLx and getLy substitute 23 and 32 when no positive coordinate has been
                    // received.
                    me.addPart("locx", new StringBody(String.valueOf(getLx()), "text/plain", ENC));
                    me.addPart("locy", new StringBody(String.valueOf(getLy()), "text/plain", ENC));
                    // Street from the last location fix is appended to the district; a null street
                    // adds nothing.
                    me.addPart("district", new StringBody(district + (street == null ? "" : street), "text/plain", ENC));
                    me.addPart("type", new StringBody(String.valueOf(demanType), "text/plain", ENC));
                    me.addPart("city", new StringBody(city, "text/plain", ENC));
                    me.addPart("province", new StringBody(province, "text/plain", ENC));
                    me.addPart("nation", new StringBody(String.valueOf(nation), "text/plain", ENC));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                params.setBodyEntity(me);
                loadData(HttpRequest.HttpMethod.POST,
                        QLApi.BASE_API + QLApi.senddemand, params, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error, String message) {
                                showToast(message);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> info) {
                                System.out.println("retcode====" + info.result);
                                try {
                                    JSONObject json = new JSONObject(info.result);
                                    try {
                                        // A response without JSESSIONID throws here and is caught
                                        // by the inner catch, so the code check below still runs.
                                        String jid = json.getString("JSESSIONID");
                                        if (!TextUtils.isEmpty(jid))
                                            SharePrefUtil.saveString(getApplicationContext(), "JSESSIONID", jid);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Log.i("返回", json.getInt("code") + "");
                                    // 200 closes the screen, 502 triggers relogin, any other code
                                    // or unparseable body shows 提交失败.
                                    if (json.getInt("code") == 200) {
                                        showToast("发布成功");
                                        finish();
                                    } else if (json.getInt("code") == 502) {
                                        relogin();
                                    } else {
                                        showToast("提交失败");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showToast("提交失败");
                                }
                            }
                        });
            }
        }
    }

    /**
     * 定位并显示地址，定位失败时 2 秒后重试
     */
    public void initBaiduSDK() {

        // Seeds lat from the current lx/ly, which are 0 before the first fix. Each call builds a
        // new client and listener and replaces the field, so retries go through a new client
        // rather than restarting the old one.
        lat = new LatLng(lx, ly);
        // 声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式 高精度，低功耗，仅设备
        // Results come back in Baidu's bd09ll latitude/longitude system.
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
        option.setIsNeedAddress(true);
        option.setOpenGps(true);// 打开gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);

        mLocationClient.setLocOption(option);

        // 注册位置监听器
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // GPS, network and offline fixes count as success and put the full address into
                // the address view; any other type still stores the fields but leaves the text
                // alone.
                if (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {

                    // LatLng takes latitude first, matching lx as latitude and ly as longitude.
                    lx = location.getLatitude();
                    ly = location.getLongitude();
                    city = location.getCity();
                    lat = new LatLng(lx, ly);
                    detailPlace = location.getAddrStr();
                    district = location.getDistrict();
                    street = location.getStreet();
                    if (!TextUtils.isEmpty(location.getProvince())) {
                        province = location.getProvince();
                    } else {
                        province = "";
                    }
                    mAddressTv.setText(detailPlace);
                } else {
                    lx = location.getLatitude();
                    ly = location.getLongitude();
                    city = location.getCity();
                    lat = new LatLng(lx, ly);
                    detailPlace = location.getAddrStr();
                    district = location.getDistrict();
                    street = location.getStreet();
                    if (!TextUtils.isEmpty(location.getProvince())) {
                        province = location.getProvince();
                    } else {
                        province = "";
                    }
                    // Failed fixes schedule a fresh initBaiduSDK after 2000 ms on mHandler; the
                    // client is stopped after both branches, so every result leads to a stop.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initBaiduSDK();
                        }
                    }, 2000);
                }
                // 停止定位
                mLocationClient.stop();
            }

        });
        // Results arrive through the listener registered above; nothing here waits for them.
        mLocationClient.start();
    }

    public String getCity() {
        return city;
    }

    public double getLx() {
        // Any value that is not positive, including the initial 0, is replaced by 23 before
        // sending.
        return lx > 0 ? lx : 23;
    }

    public double getLy() {
        // Same rule for longitude, with 32 as the substitute.
        return ly > 0 ? ly : 32;
    }

    public LatLng getLat() {
        return lat;
    }

    /**
     * 检查对应是否有在线师傅
     *
     * @param scid
     */
    private void checkOnline(String scid) {
        // Posts the category id to the seller-count endpoint. On code 200 with data present,
        // scSlrNum goes to the UI handler, e.g. "3" shows "3个商家在线"; 502 calls relogin; a failed
        // request logs and closes the progress dialog.
        if (CommonUtil.isNetworkAvailable(this) == 0) {
            showToast("当前网络不可用");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("scid", scid);
            // Turns on LogUtils debug output so the failure message below is logged.
            LogUtils.allowD = true;
            loadData(HttpRequest.HttpMethod.POST, "http://203.0.113.10:9091/cls-web-interface/rest/sc/scSlrNum.rest", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String message) {
                    LogUtils.d("onFailure----------" + message);
                    closeProgressDialog();
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    SellerNumberBean SNB = QLParser.parse(info.result, SellerNumberBean.class, ct, true);

                    // Codes other than 200 and 502 leave the label unchanged.
                    if (SNB.code == 200) {
                        data = SNB.data;
                        if (data != null) {
                            String slrNum = data.scSlrNum;
                            // Sending through the handler puts the label update on the thread the
                            // handler was created on.
                            Message msg = new Message();
                            msg.obj = slrNum;
                            handler.sendMessage(msg);
                        }
                    } else if (SNB.code == 502) {
                        relogin();
                    }

                }
            });
        }
    }
}
