/*
 * Registration screen for a mobile number, a verification code and a password. The verify button
 * checks the number with isMobileNO and then posts it to the verify-code endpoint; on code 200 a
 * Handler-driven Runnable counts the button down from 60 seconds. The register button requires the
 * agreement checkbox, posts all three fields, and on success sets isFirst to false and opens the
 * login screen. Both calls are Volley StringRequest POSTs whose form fields come from getParams
 * and share the lazily created mRequestQueue; onDestroy stops the countdown.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalvanor.selvezo.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CommonUtil;
import utils.QLApi;
import utils.SharePrefUtil;

/**
 * 注册
 */
public class Register_Activity extends Base_Acitvity {
	private Context ct;
	private EditText mMobileEd, mVerifyEd, mPassWordEd;
	private TextView mPermissionTv, mVerifyTv, commit;
	private CheckBox mPermissionCb;
	/**
	 * Created with the activity itself, so it runs update_thread on the thread that built the
	 * activity, which is the thread allowed to change mVerifyTv.
	 */
	private Handler handler = new Handler();
	/**
	 * Seconds left on the countdown; it goes back to 60 each time it reaches 0.
	 */
	private int time = 60;

	@Override
	protected void initView() {
		setContentView(R.layout.register_activity);
		initTittleBar("注册");
		ct = this;
		mMobileEd = (EditText) findViewById(R.id.id_edPhoneNumber);
		mVerifyEd = (EditText) findViewById(R.id.id_getVerify_ed);
		mPassWordEd = (EditText) findViewById(R.id.id_password_ed);
		mVerifyTv = (TextView) findViewById(R.id.id_getVerify_tv);
		mVerifyTv.setOnClickListener(this);
		mPermissionCb = (CheckBox) findViewById(R.id.id_checkRead);
		mPermissionTv = (TextView) findViewById(R.id.id_Deal);
		mPermissionTv.setOnClickListener(this);
		commit = (TextView) findViewById(R.id.id_register_tv);
		commit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.id_register_tv:
				postInfo();
				break;
			case R.id.id_getVerify_tv:
				String getMobile = mMobileEd.getText().toString();
				getVerifyCode(getMobile);
				break;
			case R.id.id_Deal:
				startActivity(new Intent(ct, PermissionActivity.class));
				break;
			default:
				break;
		}
	}

	//请求验证码
	private void getVerifyCode(final String mobile) {
		// The format check comes first, so a badly formed number never reaches the network.
		if (!isMobileNO(mobile)) {
			showToast("手机号码格式不正确");
		} else {
			if (CommonUtil.isNetworkAvailable(this) == 0) {
				showToast("当前网络不可用");
			} else {
				// The queue is created on the first request and reused by later ones, including
				// those from postInfo.
				if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(ct);
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						QLApi.BASE_API + QLApi.verifycode,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String respone) {
								Log.i(respone + "----->", respone);
								JSONObject json = null;
								try {
									json = new JSONObject(respone);
									try {
										String jid = json.getString("JSESSIONID");
										if (!TextUtils.isEmpty(jid)) {
											SharePrefUtil.saveString(ct, "JSESSIONID", jid);
										}
										if (json.getInt("code") == 200) {
											// The countdown starts only once the server accepts
											// the request; post runs the first tick on the next
											// pass of the message loop.
											handler.post(update_thread);
										} else {
											showToast(json.getString("msg"));
											// A rejected request also cancels any countdown still
											// running from an earlier accepted one.
											handler.removeCallbacks(update_thread);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								showToast("与服务器响应失败，请检查网络连接！");
							}
						}
				) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("mobile", mobile);
						return map;
					}
				};
				//将请求加入队列中
				mRequestQueue.add(stringRequest);
			}
		}
	}

	//提交注册信息
	private void postInfo() {
		final String mobile = mMobileEd.getText().toString();
		final String verifycode = mVerifyEd.getText().toString();
		final String password = mPassWordEd.getText().toString();
		// The agreement box is the only check; the three fields are sent exactly as typed, with no
		// format or empty-field checks.
		if (!mPermissionCb.isChecked()) {
			showToast("请先阅读软件许可及服务协议！");
			return;
		} else {
			if (CommonUtil.isNetworkAvailable(this) == 0) {
				showToast("当前网络不可用");
			} else {
				if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(ct);
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						QLApi.BASE_API + QLApi.register,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String respone) {
								Log.i(respone + "----->", respone);
								JSONObject json = null;
								try {
									json = new JSONObject(respone);
									try {
										String jid = json.getString("JSESSIONID");
										if (!TextUtils.isEmpty(jid)) {
											SharePrefUtil.saveString(ct, "JSESSIONID", jid);
										}
										if (json.getInt("code") == 200) {
											showToast("注册成功");
											//将第一次进入的判断值写false
											SharePrefUtil.saveBoolean(Register_Activity.this, "isFirst", false);
											startActivity(new Intent(Register_Activity.this, Login_Activity.class));
											finish();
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
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								showToast("与服务器响应失败，请检查网络连接！");
							}
						}
				) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("mobile", mobile);
						map.put("code", verifycode);
						map.put("password", password);
						return map;
					}
				};
				//将请求加入队列中
				mRequestQueue.add(stringRequest);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the pending runnable would keep firing every second after the activity is
		// gone and keep updating its views.
		handler.removeCallbacks(update_thread);
	}

	//验证码按钮
	Runnable update_thread = new Runnable() {
		@Override
		public void run() {
			mVerifyTv.setText(time + "秒后重新获取");

			mVerifyTv.setClickable(false);

			time--;

			handler.postDelayed(update_thread, 1000);

			if (time == 0) {
				time = 60;

				handler.removeCallbacks(update_thread);

				mVerifyTv.setText("获取验证码");

				mVerifyTv.setClickable(true);
			}
		}
	};

	//判断电话号
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits: a 13 prefix with any third digit, 15 with any third digit but
		// 4, or 18 with 0 or 5 to 9, then eight digits. For example "13812345678" passes, while
		// "15412345678" and "18112345678" fail.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}
}
