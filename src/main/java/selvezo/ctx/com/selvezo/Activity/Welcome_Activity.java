/*
 * Shows a full-screen splash image with an alpha animation, and when the animation ends opens
 * either the first-start screen or the login screen. While the image shows, it registers the saved
 * mobile number as a JPush alias, registers a broadcast receiver, and asks the server for the
 * service-category version. When that version differs from the stored one, it downloads the
 * category tree, flattens it and replaces the local SQLite copy. The new version is saved only
 * after the insert. initView1 sets ct, mySql and localVersionCode before getVersionCode runs,
 * because the request callbacks read them.
 */
package selvezo.ctx.com.selvezo.Activity;

import DataBean.GetCarTypeBean;
import DataBean.VersionBean;

import DbUtils.MySQLiteHelper;
import DbUtils.ServiceCategory;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalvanor.selvezo.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import utils.CommonUtil;
import utils.ExampleUtil;
import utils.L;
import utils.QLApi;
import utils.QLParser;
import utils.SharePrefUtil;

public class Welcome_Activity extends Base_Acitvity implements Animation.AnimationListener {

	private Context ct;
	private ImageView mWelcomImage;
	private Animation alphaAnimation = null;
	/**
	 * Read from the isFirst preference in initData, defaulting to true when absent, and picks the
	 * screen opened after the animation.
	 */
	private boolean isFirt = false;
	/**
	 * Category version last saved locally; replaced in memory by the server's value before
	 * getIndex runs, and persisted only after a successful insert.
	 */
	private String localVersionCode;
	private MySQLiteHelper mySql;
	private String mobile;
	public static boolean isForeground = false;
	/**
	 * 极光推送
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.jalvanor.selvezo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private MessageReceiver mMessageReceiver;
	
	public void initView1() {
		ct = this;
		// requestWindowFeature must run before setContentView below, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mySql = new MySQLiteHelper(ct);
		setContentView(R.layout.welcome_activity);
		hideVirtualButtons();
		mWelcomImage = (ImageView) findViewById(R.id.id_TestImage_Iv);
		// Read before getVersionCode is called, since its response is compared against this value.
		localVersionCode = SharePrefUtil.getString(ct, "VersionCode", "");
		getVersionCode();
		mobile = SharePrefUtil.getString(this, "Mobile", "");
		JPushInterface.setDebugMode(true);
		JPushInterface.init(getApplicationContext());
		// Binds this device to an alias built from the saved mobile number; the callback ignores
		// the result code.
		JPushInterface.setAliasAndTags(getApplicationContext(), "customer_" + mobile,
				null, new TagAliasCallback() {

					@Override
					public void gotResult(int arg0, String arg1,
							Set<String> arg2) {
						Log.i("", "");
					}
				});
		
		
		// 广播接收
		registerMessageReceiver();
	}
	@Override
	protected void initView() {
		initView1();
		// Welcome透明度动画
		welcomAnimation();
	}
	
	@Override
	protected void initData() {
		isFirt = SharePrefUtil.getBoolean(this, "isFirst", true);
	}
	
	// 透明度动画
	public void welcomAnimation() {
		alphaAnimation = AnimationUtils
				.loadAnimation(this, R.anim.welcome_alpha);
		alphaAnimation.setFillEnabled(true);  // 此处设置透明程度是否为动画最后的值 还是初始值
		alphaAnimation.setFillAfter(true);     
		mWelcomImage.setAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(this);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// isFirt defaults to true, so a fresh install goes to the first-start screen; that branch
		// does not call finish, so this activity stays on the back stack.
		if (!isFirt) {
			// 登录状况
			switchActivity();
		} else {
			startActivity(new Intent(this, FirstStart_Activity.class));
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	/**
	 * 判断当前手机是否登录过
	 */
	private void switchActivity(){
		boolean isAutoLogin = SharePrefUtil.getBoolean(getApplicationContext(),
				"isAutoLogin", false);
		// The code treats 0 from isNetworkAvailable as no network. The isAutoLogin flag is
		// forwarded only when the network is up, and every path opens Login_Activity and finishes
		// this screen.
		if (CommonUtil.isNetworkAvailable(this) !=0) {
			if (isAutoLogin) {
				Intent intent = new Intent(this, Login_Activity.class);
				intent.putExtra("isAutoLogin", isAutoLogin);
				startActivity(intent);
				finish();
			}else {
				CommonUtil.showInfoDialog(this, "当前网络不可用");
				Intent intent = new Intent(this, Login_Activity.class);
				startActivity(intent);
				finish();
			}
		}else {
			CommonUtil.showInfoDialog(this, "当前网络不可用");
			Intent intent = new Intent(this, Login_Activity.class);
			startActivity(intent);
			finish();
		}
	}
	/**
	 * 获取服务类别
	 */
	private void getIndex() {
		if (CommonUtil.isNetworkAvailable(Welcome_Activity.this)==0) {
			showToast("当前网络不可用");
		}else {
			// Each call builds a new request queue and stores it in the inherited mRequestQueue
			// field.
			mRequestQueue = Volley.newRequestQueue(ct);
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
									QLApi.BASE_API + QLApi.getCarType,
									new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											Log.i("", "output -> " + response);
											GetCarTypeBean Datas = QLParser.parse(response,
													GetCarTypeBean.class,ct, true);
											// On code 200 the local categories are deleted before
											// the list is checked. An empty list leaves the table
											// empty and the version unsaved, so the next launch
											// sees a mismatch and fetches again.
											if (Datas.code == 200) {
												mySql.removeLocalServiceCategory();
												LogUtils.d("onSuccess----------"+ response);

												if (Datas.code == 200) {
													ArrayList<ServiceCategory> data = Datas.data;
													if (data.size() > 0) {
														Log.i("", "");
														try {
															// Flattens the tree before inserting. VersionCode is
															// saved last, so if cloning throws, the old version
															// stays stored and the download is retried on the
															// next start.
															List<ServiceCategory> list = parseAll(data);
															mySql.insertServiceCategory(list);
															SharePrefUtil.saveString(ct, "VersionCode", localVersionCode);
														} catch (CloneNotSupportedException e) {
															e.printStackTrace();
														}
													}
												}
											}
										}
									}, new Response.ErrorListener() {

										@Override
										public void onErrorResponse(
												VolleyError error) {
											Log.e(" ", error.getMessage(), error);
										}
									}) {

								@Override
								protected Map<String, String> getParams() {
									Map<String, String> map = new HashMap<String, String>();
									return map;
								}
							};
			mRequestQueue.add(stringRequest);
		}
	}
	/**
	 * 获取服务类别的version
	 */
	private void getVersionCode() {
		if (CommonUtil.isNetworkAvailable(Welcome_Activity.this)==0) {
			showToast("当前网络不可用");
		}else {
			mRequestQueue = Volley.newRequestQueue(ct);
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					QLApi.BASE_API + QLApi.getVersionCode,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String respone) {
							L.i(respone);
							/**
							 * 获取车型版本id
							 */
							VersionBean bean = QLParser.parse(respone,
									VersionBean.class, ct, true);
							// Example: stored version empty and server data 3, so they differ; the
							// new value is kept in memory and getIndex downloads the categories.
							// An equal value skips the download.
							if (bean.code == 200
									&& !localVersionCode.equals(bean.data)) {
								localVersionCode = bean.data;
								getIndex();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Log.e(" ", volleyError.getMessage(), volleyError);
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
	}
	
	/**
	 * 禁用三个黑色虚拟按键
	 */
	@SuppressLint("NewApi")
	private void hideVirtualButtons() {
		// The immersive and hide-navigation flags exist from API 19, so older devices keep the
		// navigation bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 安卓4.4及以上可以隐藏虚拟按键
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}
	@Override
	public void onClick(View arg0) {
		
	}
	/**
	 * 获取子节点
	 * @param clist
	 * @return
	 */
	public List<ServiceCategory> parseAll(List<ServiceCategory> clist) throws CloneNotSupportedException {
		// 最初的目标节点集合
		List<ServiceCategory> parseList = new ArrayList<ServiceCategory>();
		// Only the descendants of each top-level entry are collected, not the entry itself.
		// Example: A with children B (parent flag set, one child C) and D yields B, C, D.
		for (ServiceCategory sc : clist) {
			// 遍历根节点
			List<ServiceCategory> child = getChild(sc);
			parseList.addAll(child);
		}
		return parseList; // 返回目标节点集合
	}

	/**
	 * 获取（递归）
	 * @param sc
	 * @return
	 */
	public List<ServiceCategory> getChild(ServiceCategory sc) throws CloneNotSupportedException {
		List<ServiceCategory> childList = new ArrayList<ServiceCategory>();
		// Each child is added as a clone with clist cleared, so the flat list holds no nested
		// lists. The order is pre-order: a child, then its descendants, then its next sibling.
		if (sc.clist != null) {
			for (ServiceCategory s : sc.clist) {
				ServiceCategory addChild = (ServiceCategory) s.clone();
				addChild.clist = null;
				childList.add(addChild); // 从同级到下级的方式解析，故直接添加子节点

				// Recursion descends only into children whose parent field equals
				// ServiceCategory.parent_yes, and it reads the child's own clist rather than the
				// clone's.
				if(ServiceCategory.parent_yes.equals(s.parent)){
					childList.addAll(getChild(s));
				}
			}
		}
		return childList; // 返回目标节点的子节点集合
	}
	/**
	 * 极光推送
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// High priority places this receiver ahead of lower-priority receivers for ordered
		// broadcasts of the action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(getApplicationContext());
	}
	
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents with any other action are ignored; extras are appended only when
			// ExampleUtil.isEmpty reports them non-empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}

}
