/*
 * Lets the user post a car-buying demand by picking a category and a location, then sending them
 * as a multipart POST. Three horizontal strips drill down through categories read from a local
 * SQLite helper: a letter picks the types, and a type picks the models. A grid of price tags can
 * replace the model strips. All of these share one CarTypeCallBack, which reloads the next level
 * and writes the final category id to mScid. A new/used popup changes demandType and the parent
 * ids used by every later query. A location client fills the coordinates and address fields,
 * retrying every two seconds until it gets a fix, and setting() re-derives province, city and
 * district from the address text just before submit.
 */
package selvezo.ctx.com.selvezo.Activity;

import Adapter.HorizontalA_ZAdapter;
import Adapter.Horizontal_Model_Adapter;
import Adapter.Horizontal_Type_Adapter;
import Adapter.MoneyTag_Adapter;

import DataBean.SellerNumberBean;

import DbUtils.MySQLiteHelper;
import DbUtils.ServiceCategory;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import callBack.CarTypeCallBack;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CommonUtil;
import utils.QLApi;
import utils.QLParser;
import utils.SharePrefUtil;

import view.MyHorizontalScrollView;
import view.MyHorizontalScrollView2;
import view.MyHorizontalScrollView3;

public class PostCar_Activity extends Base_Acitvity{
	private HorizontalA_ZAdapter mAdapter1;
	private Horizontal_Type_Adapter mAdapter2;
	private Horizontal_Model_Adapter mAdapter3;
	private List<ServiceCategory> mCarDatas;
	private List<ServiceCategory> Money_Datas;
	private CarTypeCallBack carTypeCallBack;
	private List<ServiceCategory> mModelDatas;
	/**
	 * Letters A to Z; the index reported by the first strip selects the letter passed to
	 * queryByPid with the new or used parent id, e.g. index 2 queries "C".
	 */
	private List<String> mDatas = new ArrayList<String>(Arrays.asList("A", "B",
			"C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O","P","Q","R","S","T","U","V","W","X","Y","Z"));
	private MyHorizontalScrollView mHorizontalScrollView1;
	private MyHorizontalScrollView2 mHorizontalScrollView2;
	private MyHorizontalScrollView3 mHorizontalScrollView3;
	/**
	 * Letter index last chosen; setCarModel reuses it to query that letter's types again.
	 */
	private int mPosition;
	/**
	 * Skips the type reload on the first onCurrentImgChanged, because getCarListDatas already
	 * loaded the types for letter A.
	 */
	private boolean isFirstStart = true;
	private int mLimitPeople = 0;
	/**
	 * True when the current letter has at least one type; it gates model loading, and the scroll
	 * listener reads it even on calls where it reloaded nothing.
	 */
	private boolean isHasChild = false;
	MySQLiteHelper mySql;
	/**
	 * Sent as the "type" part of the demand; the new/used popup sets it to 1 for new and 2 for
	 * used.
	 */
	private int demandType = 1;
	private View line;
	/**
	 * Category id from the last model or price tag chosen; both write here, so the later pick
	 * wins, and 0 makes postDemand refuse to send.
	 */
	private int mScid=0;
	private boolean isCar = true;
	private String[] title={"新车","二手"};
	private TextView mTypeTv;
	private TextView mPickType;
	private PopupWindow popupWindow;
	private ListView listView;
	private LinearLayout layout;
	private LinearLayout layout2;
	private String[] pickType ={"选择车型","价格区间"};
	private PopupWindow popupWindow2;
	private ListView listView2;
	/**
	 * Screen density; the popups use fixed pixel sizes only when it is exactly 2.0 or 3.0.
	 */
	private float density;
	private GridView grid;
	private LinearLayout view2;
	private String detailPlace;
	private MoneyTag_Adapter moneyTag_adapter;
	private TextView setLimitBt;
	private ImageView mNextIg;
	private TextView mSendTv;
	private TextView mAddressTv;
	private TextView mSetLocationTv;
	private String mTyepStr;
	private TextView mSetRangTv;
	private String addr;
	private TextView mSetLimitTv;
	/**
	 * Receives seller-count strings from checkOnline's network callback and shows them on the main
	 * thread.
	 */
	private Handler handler;
	private SellerNumberBean.SNBean data;
	/**
	 * Set by the location listener, then overwritten by setting() from the address text before
	 * each submit.
	 */
	private String province;
	private String city;
	private String district;
	private String street;
	@Override
	protected void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.postcar_layout);// 必须放在设置标题栏样式的下面
		initTittleBar("发布需求");
		mTypeTv = (TextView) findViewById(R.id.id_type_tv);
		mTypeTv.setText("买车");
		mPickType = (TextView)findViewById(R.id.id_pick1_tv);
		mPickType.setOnClickListener(this);
		grid = (GridView)findViewById(R.id.grid);
				
		line = findViewById(R.id.id_line);
		view2 = (LinearLayout)findViewById(R.id.view2);
		mHorizontalScrollView1 = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView_1);
		mHorizontalScrollView2 = (MyHorizontalScrollView2) findViewById(R.id.id_horizontalScrollView_2);
		mHorizontalScrollView3 = (MyHorizontalScrollView3) findViewById(R.id.id_horizontalScrollView_3);
		setLimitBt = (TextView)findViewById(R.id.id_setlimit);
		setLimitBt.setOnClickListener(this);
		mNextIg = (ImageView)findViewById(R.id.id_next_ig);
		mNextIg.setOnClickListener(this);
		mSendTv = (TextView)findViewById(R.id.id_send_tv);
		mSendTv.setOnClickListener(this);
		mSetLocationTv = (TextView)findViewById(R.id.id_setlocation_tv);
		mSetLocationTv.setOnClickListener(this);
		mAddressTv = (TextView)findViewById(R.id.id_location_tv);
		mAddressTv.setOnClickListener(this);
		
		// This client polls at the 1000 ms interval set below and is stopped in onDestroy.
		mLocClient = new LocationClient(getApplicationContext());
		mSetRangTv = (TextView)findViewById(R.id.id_pick_tv);
		mSetRangTv.setOnClickListener(this);
		
		// Stored default address, the last fallback used by onResume.
		addr = SharePrefUtil.getString(this, "defaultAddr", "");
		
		mSetLimitTv = (TextView)findViewById(R.id.id_setlimit);
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				mSetLimitTv.setVisibility(View.VISIBLE);
				// msg.obj must be non-null because it is converted with toString; the count is
				// followed by the text "merchants online".
				mSetLimitTv.setText(msg.obj.toString()+"个商家在线");
			};
		};
        // Clearing selectAddr on each creation makes onResume show defaultAddr until a new
        // selectAddr is saved.
        SharePrefUtil.saveString(this, "selectAddr", null);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		initBaiduSDK();
		
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics(); 
		display.getMetrics(outMetrics);  
		density = outMetrics.density;
		// Shared by the letter, type, model and price adapters; each selection calls back here to
		// reload the next level or to record mScid.
		carTypeCallBack = new CarTypeCallBack() {
			@Override
			public void setCarType(int position) {
				mPosition = position;
				mCarDatas  = new ArrayList<ServiceCategory>();
				// Types of the chosen letter, under parent 5 when isNewCar is set and 1298
				// otherwise.
				List<ServiceCategory> sclist = mySql.queryByPid(isNewCar ? 5 : 1298, mDatas.get(position));
				for(ServiceCategory sc : sclist){
					mCarDatas.add(sc);
				}
				if(mCarDatas.size()>0){
					isHasChild=true;
					mAdapter2 = new Horizontal_Type_Adapter(PostCar_Activity.this, mCarDatas, carTypeCallBack);
					mHorizontalScrollView2.initDatas(mAdapter2,mCarDatas.size());
					mAdapter2.notifyDataSetChanged();
				}else{
					isHasChild = false;
				}
				// After a type reload, the model strip is filled with the models of the first
				// type, so a letter change always shows models for type 0.
				if(isHasChild){
					mModelDatas  = new ArrayList<ServiceCategory>();
					List<ServiceCategory> sclist2 = mySql.queryByPid(mCarDatas.get(0).scid);
					for(ServiceCategory sc : sclist2){
						mModelDatas.add(sc);
					}
					if(mModelDatas.size()>0){
						mAdapter3 = new Horizontal_Model_Adapter(PostCar_Activity.this, mModelDatas, carTypeCallBack);
						mHorizontalScrollView3.initDatas(mAdapter3,mModelDatas.size());
						mAdapter3.notifyDataSetChanged();
					}

				}
			}

			@Override
			public void setCarModel(int position) {
				mCarDatas = new ArrayList<ServiceCategory>();
				List<ServiceCategory> sclist;
				if (isNewCar) {
					sclist = mySql.queryByPid(5, mDatas.get(mPosition));
				} else {
					sclist = mySql.queryByPid(1298, mDatas.get(mPosition));
				}
				for (ServiceCategory sc : sclist) {
					mCarDatas.add(sc);
				}
				if (mCarDatas.size() > 0) {
					isHasChild = true;
					// The list is new, but the existing type adapter is only notified, not
					// replaced.
					mAdapter2.notifyDataSetChanged();
				} else {
					isHasChild = false;
				}
				if(isHasChild){
					mModelDatas  = new ArrayList<ServiceCategory>();
					// The position must be below the fresh type count, or get throws.
					List<ServiceCategory> sclist2 = mySql.queryByPid(mCarDatas.get(position).scid);
					for (ServiceCategory sc : sclist2) {
						mModelDatas.add(sc);
					}
					if (mModelDatas.size() > 0) {
						mAdapter3 = new Horizontal_Model_Adapter(
								PostCar_Activity.this, mModelDatas,
								carTypeCallBack);
						mHorizontalScrollView3.initDatas(mAdapter3,
								mModelDatas.size());
						mAdapter3.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void getScid(int position) {
				// Maps a model index to its scid and asks the server how many sellers serve it.
				if(mModelDatas.size()>0){
					mScid = mModelDatas.get(position).scid;
					checkOnline(String.valueOf(mScid));
				}
			}

			@Override
			public void getMoneyScid(int position) {
				// A price tag sets mScid and hides the seller-count label, which is only fetched
				// for models.
				if(Money_Datas.size()>0){
					mScid = Money_Datas.get(position).scid;
					mSetLimitTv.setVisibility(View.GONE);
				}
			}
		};
		mAdapter1 = new HorizontalA_ZAdapter(this, mDatas ,carTypeCallBack);
		mHorizontalScrollView1
				.setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener() {
					@Override
					public void onCurrentImgChanged(int position,
							View viewIndicator) {
						mPosition = position;
						// From the second call on, the types for the new letter are queried, and
						// the strip is rebuilt only if some exist.
						if (!isFirstStart) {
							mCarDatas = new ArrayList<ServiceCategory>();
							List<ServiceCategory> sclist;
							if (isNewCar) {
								sclist = mySql.queryByPid(5, mDatas.get(position));
							} else {
								sclist = mySql.queryByPid(1298,
										mDatas.get(position));
							}
							if (sclist != null) {
								for (ServiceCategory sc : sclist) {
									mCarDatas.add(sc);
								}
								if (mCarDatas.size() > 0) {
									isHasChild = true;
									mAdapter2 = new Horizontal_Type_Adapter(
											PostCar_Activity.this, mCarDatas,
											carTypeCallBack);
									mHorizontalScrollView2.initDatas(
											mAdapter2, mCarDatas.size());
									mAdapter2.notifyDataSetChanged();
								} else {
									isHasChild = false;
								}
							}
						}
						
						isFirstStart = false;
						// The models are reloaded from the first type whenever isHasChild is true,
						// including on the first call, where it keeps its earlier value.
						if(isHasChild){
							mModelDatas  = new ArrayList<ServiceCategory>();
							List<ServiceCategory> sclist = mySql.queryByPid(mCarDatas.get(0).scid);
							for(ServiceCategory sc : sclist){
								mModelDatas.add(sc);
							}
							if(mModelDatas.size()>0){
								mAdapter3 = new Horizontal_Model_Adapter(PostCar_Activity.this, mModelDatas, carTypeCallBack);
								mHorizontalScrollView3.initDatas(mAdapter3,mModelDatas.size());
								mAdapter3.notifyDataSetChanged();
							}

						}
					}
				});
		mHorizontalScrollView1
				.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
					@Override
					public void onClick(View view, int position) {
					}
				});
		mHorizontalScrollView1.initDatas(mAdapter1);
      
		// Created before the two loads below, which query it at once; the callbacks use it later.
		mySql = new MySQLiteHelper(this);

		// The initial load uses the new-car parents, matching isNewCar's default of true and
		// demandType 1.
		getCarListDatas(true);
		getMoneyDatas(true);
	}

	@Override
	protected void initData() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_send_tv:
			postDemand();
			break;
		case R.id.id_pick_tv:
			setRange();
			break;
		case R.id.id_pick1_tv:
			int y = mPickType.getBottom();
			int x2 = mPickType.getRight();
			showPopupWindow2(x2, y);
		default:
			break;
		}
	}

	/**
	 * true shows the letter strip, the type container and the model strip and hides the price
	 * grid; false does the reverse.
	 */
	private void changeState(boolean isCar) {
		if (isCar) {
			mHorizontalScrollView1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			mHorizontalScrollView3.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			grid.setVisibility(View.GONE);
		}else{
			mHorizontalScrollView1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			mHorizontalScrollView3.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			grid.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the new/used popup at an offset from the bottom-right corner of mSetRangTv.
	 */
	private void setRange() {
		int y = mSetRangTv.getBottom()+170;
		int x1 = mSetRangTv.getRight()+170+42;
		showPopupWindow(x1, y);
	}

	@Override
	protected void onResume() {
		// Nested fallback: selectAddr if set, else defaultAddr, else the addr read in initView.
		String selectAddr = SharePrefUtil.getString(this, "selectAddr", SharePrefUtil.getString(this, "defaultAddr", addr));
		mAddressTv.setText(selectAddr);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops both location clients and drops any pending retry, so initBaiduSDK does not run
		// after destroy.
		mLocClient.stop();
		mLocationClient.stop();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Loads the types of letter A under the new or used parent and rebuilds the type strip; the
	 * model strip is left unchanged.
	 */
	private void getCarListDatas(boolean isNewCar) {
		mCarDatas = new ArrayList<ServiceCategory>();
		List<ServiceCategory> sclist;
		if(isNewCar){
			sclist = mySql.queryByPid(5, mDatas.get(0));
		}else{
			sclist = mySql.queryByPid(1298, mDatas.get(0));
		}
		for (ServiceCategory sc : sclist) {
			mCarDatas.add(sc);
		}
		mAdapter2 = new Horizontal_Type_Adapter(PostCar_Activity.this, mCarDatas, carTypeCallBack);
		mAdapter2.notifyDataSetChanged();
		mHorizontalScrollView2.initDatas(mAdapter2,mCarDatas.size());
	}
	
	/**
	 * Loads the price tags under parent 6 for new cars or 1169 for used cars into a new grid
	 * adapter.
	 */
	private void getMoneyDatas(boolean isNewCar) {
		Money_Datas = new ArrayList<ServiceCategory>();
		List<ServiceCategory> sclist;
		if(isNewCar){
			sclist = mySql.queryByPid(6);
		}else{
			sclist = mySql.queryByPid(1169);
		}
		for (ServiceCategory sc : sclist) {
			Money_Datas.add(sc);
		}
		moneyTag_adapter = new MoneyTag_Adapter(this, Money_Datas, carTypeCallBack);
		grid.setAdapter(moneyTag_adapter);
	}

	/**
	 * Splits the address text at the first "省" (province) and "市" (city); for example, "广东省广州市天河区"
	 * gives "广东省", "广州市" and "天河区".
	 */
	private void setting() {
		String addressText = mAddressTv.getText().toString();
		if (addressText.contains("省")) {
			// A limit of -1 keeps trailing empty parts, so "X省" still has an index 1 equal to ""
			// and does not throw.
			String[] provinceSplit = addressText.split("省", -1);
			province = provinceSplit[0]+"省";
			if (provinceSplit[1].contains("市")) {
				String[] citySplit = provinceSplit[1].split("市", -1);
				city = citySplit[0]+"市";
				// Only the part between the first and second "市" is kept, so "A省B市C市D" gives the
				// district "C".
				district = citySplit[1];
			} else {
				// With a province but no city, district becomes the whole text, province included.
				city = "";
				district = addressText;
			}
		}else{
			province="";
			city="";
			district=addressText;
		}
	}
	
	// 发布需求
	private void postDemand() {
		// A model or price tag must be chosen first; mScid 0 means none was.
		if(mScid==0){
			showToast("请选择车型");
			return;
		}
		if(mAddressTv.getText().toString().equals("")||mAddressTv.getText().toString()==null){
			showToast("请设置发布地址");
		}else{
			// CommonUtil.isNetworkAvailable returning 0 is treated as offline.
			if (CommonUtil.isNetworkAvailable(this) == 0) {
				showToast("当前网络不可用");
			} else {
				// Blocks repeat taps while the request is in flight; every failure path below
				// enables it again, and success closes the screen instead.
				mSendTv.setClickable(false);
				// The parsed address text replaces the province, city and district from the
				// location fix.
				setting();
				RequestParams params = new RequestParams();
				MultipartEntity me = new MultipartEntity();
				try {
					me.addPart("scid",
							new StringBody(String.valueOf(mScid), "text/plain",
									Charset.forName("UTF-8")));
					// locx carries lx, which holds the latitude, and locy carries ly, the
					// longitude; both fall back to fixed values when not positive.
					me.addPart("locx",
							new StringBody(String.valueOf(getLx()), "text/plain",
									Charset.forName("UTF-8")));
					me.addPart("locy",
							new StringBody(String.valueOf(getLy()), "text/plain",
									Charset.forName("UTF-8")));
					// The street from the last fix is appended to the district, and a null street
					// adds nothing.
					me.addPart("district", new StringBody(district+(street==null?"":street),
							"text/plain", Charset.forName("UTF-8")));
					me.addPart("type", new StringBody(String.valueOf(demandType),
							"text/plain", Charset.forName("UTF-8")));
					me.addPart("city", new StringBody(city, "text/plain",
							Charset.forName("UTF-8")));
					me.addPart("province", new StringBody(province, "text/plain",
							Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				params.setBodyEntity(me);
				loadData(
						HttpRequest.HttpMethod.POST,
						QLApi.BASE_API + QLApi.senddemand,
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								showToast(arg1);
								mSendTv.setClickable(true);
							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								try {
									// JSESSIONID is optional; if it is missing, only a stack trace
									// is printed, and the code check still runs.
									JSONObject json = new JSONObject(info.result);
									try {
										String jid = json.getString("JSESSIONID");
										if(!TextUtils.isEmpty(jid)){
											SharePrefUtil.saveString(getApplicationContext(), "JSESSIONID", jid);
										}
									}catch (Exception e) {
										e.printStackTrace();
									}
									Log.i("返回", json.getInt("code")+"");
									// 200 means posted, and the screen closes; 502 triggers
									// relogin; any other code, or unparsable JSON, shows the
									// failure text.
									if (json.getInt("code") == 200) {
										showToast("发布成功");
										finish();
									} else if (json.getInt("code") == 502) {
										relogin();
										mSendTv.setClickable(true);
									}else{
										mSendTv.setClickable(true);
										showToast("提交失败");
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
									mSendTv.setClickable(true);
									showToast("提交失败");
								}
								
							}
		
						});
			}	
		}
		
	}
	/**
	 * Builds a new new/used chooser popup on each call; the sizes for density 2.0 and 3.0 replace
	 * the half-screen width.
	 */
	public void showPopupWindow(int x,int y) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.popudown_dialog, null);
		listView = (ListView) layout
				.findViewById(R.id.lv_dialog);
		ArrayAdapter arrayAdapter=new ArrayAdapter(this,R.layout.popudown_text,R.id.tv_text,title);
		listView.setAdapter(arrayAdapter);

		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(getWindowManager().getDefaultDisplay()
				.getWidth() / 2);
		if(density==2.0){
			popupWindow.setHeight(175);
			popupWindow.setWidth(200);
		}else if(density==3.0){
			popupWindow.setHeight(200);
			popupWindow.setWidth(400);
		}
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setContentView(layout);

		// 这里的x ，y表示： x ,y 是指距离屏幕边缘的左上角的距离
		popupWindow.showAtLocation(findViewById(R.id.main), Gravity.LEFT
				| Gravity.TOP, x, y);

		popupWindow.showAsDropDown(findViewById(R.id.id_pick_tv));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is new (demandType 1); any other row is used (demandType 2), and both
				// lists reload under the matching parents.
				if(position==0){
				 demandType = 1;
				 mSetRangTv.setText("新车");
				 getCarListDatas(true);
				 getMoneyDatas(true);
				 // getCarListDatas and getMoneyDatas take the flag explicitly; the field set here
				 // steers later callback queries.
				 isNewCar = true;
				}else{
				 demandType = 2;
				 mSetRangTv.setText("二手");
				 getCarListDatas(false);
				 getMoneyDatas(false);
				 isNewCar = false;
				}
				popupWindow.dismiss();
				// Dropped so the next tap builds a fresh popup.
				popupWindow=null;
			}
		});
		
	}
	/**
	 * Chooser between the model strips (row 0) and the price grid (row 1), anchored under
	 * mPickType.
	 */
	public void showPopupWindow2(int x,int y) {
		layout2 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.popudown_dialog, null);
		listView2 = (ListView) layout2
				.findViewById(R.id.lv_dialog);
		ArrayAdapter arrayAdapter=new ArrayAdapter(this,R.layout.popudown_text,R.id.tv_text,pickType);
		listView2.setAdapter(arrayAdapter);

		popupWindow2 = new PopupWindow(this);
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		popupWindow2.setWidth(getWindowManager().getDefaultDisplay()
				.getWidth() / 2);
		if(density==2.0){
			popupWindow2.setHeight(175);
			popupWindow2.setWidth(200);
		}else if(density==3.0){
			popupWindow2.setHeight(200);
			popupWindow2.setWidth(400);
		}
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setFocusable(true);

		popupWindow2.setContentView(layout2);
		popupWindow2.showAsDropDown(findViewById(R.id.id_pick1_tv));
		
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position==0){
				 mPickType.setText("请选择车型");
				 changeState(true);
				}else{
				 mPickType.setText("请选择价格区间");
				 changeState(false);
				}
				popupWindow2.dismiss();
				popupWindow2=null;
			}
		});
		
	}
	/**
	 * 百度地图定位相关
	 */
	static boolean isFirstLoc = true; // 是否首次定位
	LocationClient mLocClient;
	private static double mLocation_X;
	private static double mLocation_Y;
	private static int nation = 0;
	private LatLng lat;
	/**
	 * Replaced by a new client on each initBaiduSDK call, including each retry.
	 */
	private LocationClient mLocationClient;
	/**
	 * lx holds the latitude and ly the longitude, both 0.0 until the first callback.
	 */
	private double lx;
	private double ly;
	/**
	 * Posts the two-second location retries; onDestroy clears it.
	 */
	private Handler mHandler = new Handler();
	private boolean isNewCar = true;
	
	/**
	 * Starts a high-accuracy client with address and POI data. Each callback stores the
	 * coordinates and address fields; a GPS, network or offline fix also shows the address and
	 * ends the loop, and any other result schedules a new client.
	 */
	public void initBaiduSDK() {
		// Built from lx and ly as they stand, which is 0.0, 0.0 before any fix.
		lat = new LatLng(lx, ly);
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true); // 需要定位地址
		option.setOpenGps(true);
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
				// 定位成功时直接使用结果，否则2秒后重新定位
				if (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType()==BDLocation.TypeNetWorkLocation
						||location.getLocType()==BDLocation.TypeOffLineLocation) {
					lx = location.getLatitude();
					ly = location.getLongitude();
					city = location.getCity();
					street = location.getStreet();
					district = location.getDistrict();
					// An empty or null province becomes "" so later string building never sees
					// null.
					if(!TextUtils.isEmpty(location.getProvince())){
						province = location.getProvince();
					}else{
						province = "";
					}
					lat = new LatLng(lx, ly);
					detailPlace = location.getAddrStr();
					// The address label changes only on a usable fix; a failed result keeps the
					// current text.
					mAddressTv.setText(detailPlace);
					mLocationClient.stop();
				} else {
					lx = location.getLatitude();
					ly = location.getLongitude();
					city = location.getCity();
					street = location.getStreet();
					district = location.getDistrict();
					if(!TextUtils.isEmpty(location.getProvince())){
						province = location.getProvince();
					}else{
						province = "";
					}
					lat = new LatLng(lx, ly);
					detailPlace = location.getAddrStr();
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							initBaiduSDK();
						}
					}, 2000);
					// The client is stopped either way, so only the delayed call keeps the retries
					// going.
					mLocationClient.stop();
				}

			}
		});
		mLocationClient.start();
	}
	public String getCity(){
		return city;
	}
	public double getLx(){
		// Any value not above 0.0, including the unset 0.0 and any negative coordinate, is
		// replaced by a fixed fallback.
		return lx>0.0?lx:23;
	}
	public double getLy(){
		return ly>0.0?ly:32;
	}
	public LatLng getLat(){
		return lat;
	}
	
	/**
	 * Posts the scid to the seller-count service. On code 200 with data, scSlrNum goes to handler;
	 * 502 triggers relogin; a network failure only logs and closes the progress dialog.
	 */
	private void checkOnline(String scid) {
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			showToast("当前网络不可用");
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("scid", scid);
			// Turns on debug output for LogUtils everywhere, not only for this request.
			LogUtils.allowD = true;
			loadData(
					HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:9091/cls-web-interface/rest/sc/scSlrNum.rest",
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							LogUtils.d("onFailure----------" + arg1);
							closeProgressDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							SellerNumberBean SNB = QLParser.parse(
									info.result, SellerNumberBean.class, ct,
									true);
							// A code other than 200 or 502 leaves the label as it was.
							if (SNB.code == 200) {
								data = SNB.data;
								if(data!=null){
									String slrNum = data.scSlrNum;
									// The count goes through handler so the label updates on the
									// thread that created it in initView.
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
