/*
 * Resets a password by phone: the user requests an SMS code, then submits phone, code and new
 * password. GetVerify checks the phone format. On a 200 reply it starts a 60-second countdown on
 * the code button, driven by the Handler and the update_thread Runnable, which onDestroy cancels.
 * requestReset checks phone and password locally, posts all three fields and finishes the screen
 * on success. Both replies store a non-empty JSESSIONID in shared preferences before the code is
 * read.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvanor.selvezo.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CommonUtil;
import utils.QLApi;
import utils.SharePrefUtil;

public class GetBack_Activity extends Base_Acitvity {
    private TextView mVerifyTv, mRegisterTv;
    private EditText mPhoneEd, mVerifyEd, mPwdEd;

    @Override
    protected void initView() {
        setContentView(R.layout.getpwd_layout);
        initTittleBar("找回密码");
        mVerifyTv = (TextView) findViewById(R.id.id_getVerify_tv);
        mVerifyTv.setOnClickListener(this);
        mPhoneEd = (EditText) findViewById(R.id.id_edPhoneNumber);
        mVerifyEd = (EditText) findViewById(R.id.id_verify_ed);
        mPwdEd = (EditText) findViewById(R.id.id_pwd_ed);

        mRegisterTv = (TextView) findViewById(R.id.id_register_tv);
        mRegisterTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * 手机号正则验证
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits: 13 and any digit; or 15 and any digit except 4; or 18 and 0
        // or 5 to 9; followed by eight more digits. For example, "13812345678" matches but
        // "15412345678" and "17012345678" do not.
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        System.out.println(m.matches() + "---");
        return m.matches();
    }

    /**
     * Blank text after trimming and text shorter than 6 characters fail with the same toast. The
     * length counts the untrimmed text, so " abc  " (six characters) passes. The caller relies on
     * this toast, so its own branch for this case is empty.
     */
    private boolean VerifyPWD(String pwd) {
        boolean flag = false;
        if (TextUtils.isEmpty(pwd.trim())) {
            showToast("密码有非法字符");
        } else if (pwd.length() < 6) {
            showToast("密码有非法字符");
        } else {
            flag = true;
        }
        return flag;
    }

    //重置密码
    private void requestReset() {
        String Phone = mPhoneEd.getText().toString();
        String VerifyNumber = mVerifyEd.getText().toString();
        String PWD = mPwdEd.getText().toString();
        // Checks run in order: phone, then password, then network, and the first failure stops the
        // request. The SMS code is not checked here; it is sent as typed, even when empty.
        if (!isMobileNO(Phone)) {
            showToast("手机格式不正确");
        } else if (!VerifyPWD(PWD)) {

        } else if (CommonUtil.isNetworkAvailable(this) == 0) {
            showToast("无网络，请检查网络连接！");
        } else {
            // Both callbacks close this dialog before doing anything else.
            showProgressDialog("");
            RequestParams params = new RequestParams();
            params.addBodyParameter("mobile", Phone);
            params.addBodyParameter("password", PWD);
            params.addBodyParameter("code", VerifyNumber);
            loadData(HttpRequest.HttpMethod.POST, QLApi.BASE_API + QLApi.resetPWD, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException exception, String message) {
                            closeProgressDialog();
                            showToast("与服务器响应失败，请检查网络连接！");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> info) {
                            Log.e("onSuccess", info.result);
                            System.out.println("retcode====" + info.result);
                            closeProgressDialog();
                            try {
                                JSONObject json = new JSONObject(info.result);
                                try {
                                    String jid = json.getString("JSESSIONID");
                                    if (!TextUtils.isEmpty(jid)) {
                                        SharePrefUtil.saveString(ct, "JSESSIONID", jid);
                                    }
                                    // On 200 the screen finishes and returns to the one below it;
                                    // any other code shows the server's msg text.
                                    if (json.getInt("code") == 200) {
                                        showToast("修改成功");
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
                    });
        }

    }

    //获取短信
    private void GetVerify() {
        String Phone = mPhoneEd.getText().toString();
        // Only the phone format is checked before the code is requested.
        if (!isMobileNO(Phone)) {
            showToast("手机格式不正确");
        } else if (CommonUtil.isNetworkAvailable(this) == 0) {
            showToast("无网络，请检查网络连接！");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("mobile", Phone);
            loadData(HttpRequest.HttpMethod.POST, QLApi.BASE_API + QLApi.resetPWDVerify, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException exception, String message) {
                            closeProgressDialog();
                            showToast("与服务器响应失败，请检查网络连接！");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> info) {
                            Log.e("onSuccess", info.result);
                            System.out.println("retcode====" + info.result);
                            closeProgressDialog();
                            try {
                                JSONObject json = new JSONObject(info.result);
                                try {
                                    String jid = json.getString("JSESSIONID");
                                    if (!TextUtils.isEmpty(jid)) {
                                        SharePrefUtil.saveString(ct, "JSESSIONID", jid);
                                    }
                                    if (json.getInt("code") == 200) {
                                        // The countdown starts only on a 200 reply, and its first
                                        // tick runs at once through post.
                                        handler.post(update_thread);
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

    /**
     * Created with the thread that builds the activity, so update_thread runs on the UI thread and
     * may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left in the countdown. It is refilled to 60 when the countdown ends, so the next one
     * starts full.
     */
    private int time = 60;
    Runnable update_thread = new Runnable() {
        @Override
        public void run() {
            // 验证码倒计时，每秒刷新一次
            mVerifyTv.setText(time + "秒后重新获取");
            // Making the button unclickable keeps taps from calling GetVerify again during the
            // countdown.
            mVerifyTv.setClickable(false);
            time--;
            // The next tick is posted before the end check, so removeCallbacks below can cancel
            // it. Trace: the first run shows 60 and leaves 59; the sixtieth run shows 1 and leaves
            // 0. That run refills time to 60, cancels the tick, restores the label and re-enables
            // the button.
            handler.postDelayed(update_thread, 1000);
            if (time == 0) {
                time = 60;
                handler.removeCallbacks(update_thread);
                mVerifyTv.setText("获取验证码");
                mVerifyTv.setClickable(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending tick, so the Runnable does not keep posting itself or touching views
        // after the screen is destroyed.
        handler.removeCallbacks(update_thread);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_register_tv:
                requestReset();
                break;
            case R.id.id_getVerify_tv:
                GetVerify();
                break;
        }

    }
}
