/*
 * Publishes a service demand for a parent category taken from the "scid" intent extra. Its
 * subcategories come from the local database through queryByPid and fill a single-choice list. A
 * server is asked how many sellers are online for the chosen category, and the Baidu location SDK
 * fills in coordinates and address parts. postDemand then sends a multipart form built from shared
 * fields: postScid, set by the "all" checkbox or the adapter callback; demanType, set by
 * setTypeView; nation, set by setRange; and the province, city and district values that setting()
 * recomputes just before the request.
 */
package selvezo.ctx.com.selvezo.Activity;

import Adapter.DemanSeller_Adapter;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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

public class PostSeller_Activity extends Base_Acitvity {

	private ImageView mIcon;
	private ListView mTagListView;
	private TextView mDemandTypeTv, mSetLocationTv, mAddressTv,
			mSetLimitTv, mSetRangTv;
	private LinearLayout linearLayout;
	private View view;
	/**
	 * Endpoint used by checkOnline; it receives the category id as form field "scid" and answers
	 * with an online seller count.
	 */
	private final static String URL = "http://203.0.113.10:9091/cls-web-interface/rest/sc/scSlrNum.rest";
	MySQLiteHelper mySql;
	private String addr;
	private DemanSeller_Adapter adapter;
	/**
	 * Set only by setLimit's dialog; the value is stored before the 1–20 range check, so an
	 * out-of-range number stays here and is only reported by a toast.
	 */
	private int mLimitPeople = 0;
	private TextView mPostTv;
	private SellerNumberBean.SNBean data;
	private CheckBox all;
	private TextView tv;
	private String province;
	/**
	 * Category id that postDemand sends; 0 means nothing is chosen, and postDemand refuses to post
	 * in that case.
	 */
	private Integer postScid = 0;
	/**
	 * Type code sent as the "type" part; it stays 0 when setTypeView matches no case.
	 */
	private int demanType = 0;
	private int scid;
	List<ServiceCategory> sclist2;
	private String detailPlace;
	private String district;
	private String street;
	private String city;
	private double lx;
	private double ly;
	static boolean isFirstLoc = true;
	LocationClient mLocClient;
	private LatLng lat;
	private PostDemand_CallBack callBack;
	

	@Override
	protected void initView() {

		// When the extra is missing, scid is 0, so setTypeView leaves the labels unchanged and the
		// subcategory list is loaded for parent id 0.
		scid = getIntent().getIntExtra("scid", 0);
		mySql = new MySQLiteHelper(this);
		setContentView(R.layout.postseller_activity);
		initTittleBar("发布需求");
		tv = (TextView) findViewById(R.id.id_tv);
		all = (CheckBox) findViewById(R.id.id_all);
		// Checked before the listener is attached, so this initial state does not trigger the
		// listener.
		all.setChecked(true);
		all.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking selects the parent category itself: the adapter is rebuilt so any row
				// selection is dropped, then the online count is fetched for the parent id.
				if (!isChecked) {
					if (adapter != null) {
						adapter = new DemanSeller_Adapter(
								PostSeller_Activity.this, sclist2,callBack);
						mTagListView.setAdapter(adapter);
						postScid = scid;
						checkOnline(String.valueOf(postScid));
					} else {
						// Without an adapter there is no list to reset, so only the posted id
						// changes and no online count is requested.
						postScid = scid;

					}

					if (adapter != null) {
						adapter.setAll();
					}
				} else {
					// Rechecking clears the rows only while the parent is selected; when the
					// callback checks the box after a row pick, postScid holds a subcategory id
					// and the pick survives.
					if (adapter != null && postScid == scid) {
						adapter.cancleAll();

					}
				}
			}
		});
		mIcon = (ImageView) findViewById(R.id.id_icon);
		mTagListView = (ListView) findViewById(R.id.id_demandTag_lv);
		mDemandTypeTv = (TextView) findViewById(R.id.id_type_tv);
		mSetLocationTv = (TextView) findViewById(R.id.id_setlocation_tv);
		mSetLocationTv.setOnClickListener(this);
		mAddressTv = (TextView) findViewById(R.id.id_location_tv);
		mAddressTv.setOnClickListener(this);
		mSetLimitTv = (TextView) findViewById(R.id.id_setlimit);
		mSetLimitTv.setOnClickListener(this);
		mSetRangTv = (TextView) findViewById(R.id.id_pick_tv);
		mSetRangTv.setOnClickListener(this);
		addr = SharePrefUtil.getString(PostSeller_Activity.this, "defaultAddr",
				"");
		linearLayout = (LinearLayout) findViewById(R.id.id_layout);
		view = findViewById(R.id.id_view_iv);

		mPostTv = (TextView) findViewById(R.id.id_post_tv);
		mPostTv.setOnClickListener(this);
		// Writes null over any address picked on an earlier visit so it is not reused here.
		SharePrefUtil.saveString(PostSeller_Activity.this, "selectAddr", null);
		mLocClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		// 可选，设置发起定位请求的间隔，int类型，单位ms
		// 如果设置为0，则代表单次定位，即仅定位一次，默认为0
		// 如果设置非0，需设置1000ms以上才有效
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// Runs on the UI thread; checkOnline's network callback hands the seller count over as
		// msg.obj, and this handler shows it as "N个商家在线".
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mSetLimitTv.setVisibility(View.VISIBLE);
				mSetLimitTv.setText(msg.obj.toString() + "个商家在线");
			}
		};
		initBaiduSDK();
		
	// Must be assigned before the adapter at the end of initView is built; an adapter created
	// earlier would hold a null callback.
	callBack=new PostDemand_CallBack() {
			
			@Override
			public void setScid(int position) {
							// position indexes sclist2, so the chosen row's own id becomes the
							// posted category. Its online count is refreshed, and the checkbox is
							// checked without clearing the row.
							postScid=sclist2.get(position).scid;
				checkOnline(String.valueOf(postScid));
							all.setChecked(true);
							Log.i("", "");
			}
		};
		setTypeView(scid);

		// If this list is empty, adapter stays null and every later adapter branch is skipped.
		sclist2 = mySql.queryByPid(scid);

		if (sclist2.size() > 0) {
			adapter = new DemanSeller_Adapter(
					this, sclist2,callBack);
			mTagListView.setAdapter(adapter);
		}
			
		mTagListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

	}

	/**
	 * Sets nation to 0 for "同城" or 1 for "全国". The dialog always preselects index 0 whatever
	 * nation currently holds.
	 */
	private void setRange() {


		AlertDialog.Builder setRangDialog = new AlertDialog.Builder(this);

		String[] items = { "同城", "全国" };
		setRangDialog
				.setTitle("设置商家范围")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(items, 0,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									nation = 0;
								} else {
									nation = 1;
								}
								dialog.dismiss();

							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * Maps a parent category id to its label and type code; for example, 1178 shows "美容" and sets
	 * demanType to 9. Both 1177 and 1179 give 7. Case 1174 falls through into default, which only
	 * breaks, so its result is unchanged.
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
			demanType = 7;
			break;
		case 1180:

			tv.setText("请选择轮胎品牌");
			mDemandTypeTv.setText("轮胎");
			demanType = 3;
			break;
		case 1181:
			tv.setText("请选择机油品牌");
			mDemandTypeTv.setText("机油");
			demanType = 4;
			break;
		case 1175:

			break;
		case 1225:

			mDemandTypeTv.setText("救援");
			demanType = 5;
			break;
		case 1174:
			mDemandTypeTv.setText("保险");
			demanType = 10;
		default:

			break;
		}

	}

	private static double mLocation_X = 0.0, mLocation_Y = 0.0;
	private int nation = 0;

	@Override
	protected void initData() {
	}

	private Handler handler;

	/**
	 * Dispatches clicks for views that registered this activity; views with no case here fall to
	 * default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_pick_tv:
			setRange();
			break;

		case R.id.id_post_tv:
			postDemand();
			break;
		case R.id.id_all:
			if (adapter != null) {
				adapter = new DemanSeller_Adapter(this, sclist2,callBack);
				mTagListView.setAdapter(adapter);
				postScid = scid;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Splits the shown address at the first "省" and then at "市". For example, "广东省广州市天河区" gives
	 * province "广东省", city "广州市" and district "天河区". Text without "省" keeps all of itself as
	 * district, with empty province and city. The limit -1 keeps trailing empty pieces, so index 1
	 * always exists after a successful match.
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
				district = addressText;
			}

		} else {
			province = "";
			city = "";
			district = addressText;
		}

	}

	private void setLimit() {

		final EditText limit = new EditText(this);
		AlertDialog.Builder setLimitDialog = new AlertDialog.Builder(this);
		setLimitDialog.setTitle("请设置抢单人数")
				.setIcon(android.R.drawable.ic_dialog_info).setView(limit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The pattern accepts digits only; any other character ends in the "请输入数字"
						// toast.
						Pattern p = Pattern.compile("[0-9]*");
						Matcher m = p.matcher(limit.getText().toString());
						if (!m.matches()) {
							showToast("请输入数字");
						} else {
							mLimitPeople = Integer.parseInt(limit.getText()
									.toString());
							if (mLimitPeople > 0 && mLimitPeople <= 20) {
								mSetLimitTv.setText(mLimitPeople + " 抢单名额");
							} else {
								showToast("抢单人数范围在 1~20");
							}
						}

					}
				}).setNegativeButton("取消", null).show();

	}

	/**
	 * Shows the picked address if one is stored, otherwise the stored default, otherwise the
	 * default read in initView. A later location fix may still replace this text.
	 */
	@Override
	protected void onResume() {

		String selectAddr = SharePrefUtil.getString(
				PostSeller_Activity.this, "selectAddr",
				SharePrefUtil.getString(PostSeller_Activity.this,
						"defaultAddr", addr));

		mAddressTv.setText(selectAddr);
		super.onResume();

	}

	/**
	 * Removing pending callbacks stops the 2-second relocation retry from running after the screen
	 * is gone.
	 */
	@Override
	protected void onDestroy() {
		mLocClient.stop();
		mLocationClient.stop();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Results other than 200 or 502 are ignored. A 200 response without data leaves the seller
	 * label as it was.
	 */
	private void checkOnline(String scid) {
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			showToast("当前网络不可用");
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("scid", scid);
		LogUtils.allowD = true;
		loadData(HttpRequest.HttpMethod.POST, URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.d("onFailure----------" + arg1);
						closeProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						SellerNumberBean SNB = QLParser.parse(arg0.result,
								SellerNumberBean.class, ct, true);
						if (SNB.code == 200) {
							data = SNB.data;
							if (data != null) {
								String slrNum = data.scSlrNum;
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

	/**
	 * The checks run in order: category first, then address, then network. Each failure shows a
	 * toast and sends nothing.
	 */
	private void postDemand() {

		if (postScid == 0) {
			showToast("请选择服务内容");
			return;
		}
		if (mAddressTv.getText().toString().equals("")
				|| mAddressTv.getText().toString() == null) {
			showToast("请设置发布地址");
			return;
		}
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			showToast("当前网络不可用");
			return;
		}

		// Disabled so repeated taps can't send duplicates. The failure paths turn it back on,
		// while success closes the screen.
		mPostTv.setClickable(false);
		// Recomputes province, city and district from the address text, overwriting the values the
		// location listener stored. street still comes from the last fix and is appended to
		// district below.
		setting();

		RequestParams params = new RequestParams();
		MultipartEntity me = new MultipartEntity();
		try {

			me.addPart("scid", new StringBody(String.valueOf(postScid),
					"text/plain", Charset.forName("UTF-8")));
			// getLx and getLy swap unset or non-positive coordinates for fixed defaults, so these
			// parts are never 0.
			me.addPart("locx", new StringBody(String.valueOf(getLx()),
					"text/plain", Charset.forName("UTF-8")));
			me.addPart("locy", new StringBody(String.valueOf(getLy()),
					"text/plain", Charset.forName("UTF-8")));
			me.addPart("district", new StringBody(district + (street == null ? "" : street),
					"text/plain", Charset.forName("UTF-8")));
			me.addPart("type", new StringBody(String.valueOf(demanType),
					"text/plain", Charset.forName("UTF-8")));
			me.addPart("city",
					new StringBody(city, "text/plain", Charset.forName("UTF-8")));
			me.addPart(
					"province",
					new StringBody(province, "text/plain", Charset
							.forName("UTF-8")));
			me.addPart("nation", new StringBody(String.valueOf(nation),
					"text/plain", Charset.forName("UTF-8")));

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.setBodyEntity(me);

		loadData(HttpRequest.HttpMethod.POST,
				QLApi.BASE_API + QLApi.senddemand,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						showToast(arg1);
						mPostTv.setClickable(true);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						try {
							JSONObject json = new JSONObject(arg0.result);
							// Parsed in its own try so a reply without JSESSIONID still reaches
							// the code checks below.
							try {
								String jid = json.getString("JSESSIONID");

								if (!TextUtils.isEmpty(jid))
									SharePrefUtil.saveString(
											getApplicationContext(), "JSESSIONID",
											jid);
							} catch (Exception e) {
								e.printStackTrace();
							}

							Log.i("返回", json.getInt("code") + "");

							if (json.getInt("code") == 200) {
								showToast("发布成功");
								finish();

							} else if (json.getInt("code") == 502) {

								relogin();

								// After relogin the button stays disabled; this screen offers no
								// way to post again.
								mPostTv.setClickable(false);
							} else {
								showToast("提交失败");
								mPostTv.setClickable(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("提交失败");
							mPostTv.setClickable(true);
						}

					}
				});

	}

	/**
	 * Created with the field so it exists before initBaiduSDK schedules retries on it.
	 */
	private Handler mHandler = new Handler();
	private LocationClient mLocationClient = null;

	// 实现定位回调监听
	public void initBaiduSDK() {

		lat = new LatLng(lx, ly);
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开gps
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);

		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Only GPS, network or offline fixes update the address text; every other result
				// leaves it alone and takes the retry branch.
				if (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation
						|| location.getLocType() == BDLocation.TypeOffLineLocation) {

					lx = location.getLatitude();
					ly = location.getLongitude();
					city = location.getCity();
					lat = new LatLng(lx, ly);

					detailPlace = location.getAddrStr();
					street = location.getStreet();
					if (!TextUtils.isEmpty(location.getProvince())) {
						province = location.getProvince();
					} else {
						province = "";
					}
					district = location.getDistrict();
					mAddressTv.setText(detailPlace);
				} else {
					lx = location.getLatitude();
					ly = location.getLongitude();
					city = location.getCity();
					lat = new LatLng(lx, ly);
					detailPlace = location.getAddrStr();
					street = location.getStreet();
					if (!TextUtils.isEmpty(location.getProvince())) {
						province = location.getProvince();
					} else {
						province = "";
					}
					district = location.getDistrict();

					// 定位失败时 2 秒后重新定位
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							initBaiduSDK();
						}
					}, 2000);
				}

				mLocationClient.stop();

			}

		});// 注册位置监听器
		mLocationClient.start();

	}

	public String getCity() {

		return city;
	}

	/**
	 * lx holds the latitude, so the "locx" part carries latitude. The unset value 0.0 is replaced,
	 * so lx = 0 returns 23.
	 */
	public double getLx() {
		return lx > 0 ? lx : 23;
	}

	/**
	 * ly holds the longitude from the last fix; a value that is not positive returns 32 instead.
	 */
	public double getLy() {
		return ly > 0 ? ly : 32;
	}

	public LatLng getLat() {
		return lat;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		if(adapter!=null){
			adapter=null;
		}
	}

}
