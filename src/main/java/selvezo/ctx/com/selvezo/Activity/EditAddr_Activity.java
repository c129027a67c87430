/*
 * Collects an address from five text fields and a default checkbox, validates it, and posts it to
 * the server as form parameters. initView binds the views and sends save-button clicks through
 * onClick to saveAddr; initData does nothing. saveAddr runs its checks in a fixed order: all
 * fields filled, then mobile format, then network. The first check that fails shows a toast and
 * stops. The JSON reply's code decides what happens next: 200 opens the address list and closes
 * this screen, 502 calls relogin, and any other code shows the server's msg.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvanor.selvezo.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CommonUtil;

/**
 * 新增地址
 */
public class EditAddr_Activity extends Base_Acitvity {
    /**
     * Bound once in initView and read only when saving; the text is never trimmed, so a field
     * holding only spaces passes the emptiness check.
     */
    private EditText mNameEd, mMobileEd, mProvinceEd, mCityEd, mAddrEd;
    private CheckBox mDefaultCb;
    private TextView mSaveTv;

    @Override
    protected void initView() {
        setContentView(R.layout.editaddr_activity);
        initTittleBar("新增地址");
        mNameEd = (EditText) findViewById(R.id.id_name_ed);
        mMobileEd = (EditText) findViewById(R.id.id_mobile_ed);
        mProvinceEd = (EditText) findViewById(R.id.id_province_ed);
        mCityEd = (EditText) findViewById(R.id.id_city_ed);
        mAddrEd = (EditText) findViewById(R.id.id_addr_ed);
        mDefaultCb = (CheckBox) findViewById(R.id.id_default_cb);
        mSaveTv = (TextView) findViewById(R.id.id_save_tv);
        // Only the save view is registered, so it is the only id onClick can receive.
        mSaveTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_save_tv:
                saveAddr();
                break;
        }
    }

    /**
     * 保存地址
     */
    private void saveAddr() {
        // Values are read at click time, so whatever is on screen at that moment is what gets
        // posted.
        String name = mNameEd.getText().toString();
        String mobile = mMobileEd.getText().toString();
        String province = mProvinceEd.getText().toString();
        String city = mCityEd.getText().toString();
        String addr = mAddrEd.getText().toString();
        // TextUtils.isEmpty is true for null or zero length only, so a single space counts as
        // filled.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(province)
                || TextUtils.isEmpty(city) || TextUtils.isEmpty(addr)) {
            showToast("请填写完整的地址信息");
        } else if (!Register_Activity.isMobileNO(mobile)) {
            showToast("手机号码格式不正确");
        } else if (CommonUtil.isNetworkAvailable(this) == 0) {
            showToast("当前网络不可用");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("name", name);
            params.addBodyParameter("mobile", mobile);
            params.addBodyParameter("province", province);
            params.addBodyParameter("city", city);
            params.addBodyParameter("addr", addr);
            // The checkbox becomes "1" or "0", because the body parameters are strings.
            params.addBodyParameter("isDefault", mDefaultCb.isChecked() ? "1" : "0");
            loadData(HttpRequest.HttpMethod.POST, "http://203.0.113.1:9091/cls-web-interface/rest/cuslogin/addCusAddr.rest", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtils.d("onFailure----------" + s);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.d("onSuccess----------" + responseInfo.result);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // getInt throws JSONException when code is missing or not numeric, which
                        // lands in the catch below without any message to the user.
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            showToast("地址添加成功");
                            // Finishing after the start means Back from the address list does not
                            // return to this filled-in form.
                            startActivity(new Intent(EditAddr_Activity.this, AddrManage_Activity.class));
                            finish();
                        } else if (code == 502) {
                            // relogin comes from the base activity; this screen stays open while
                            // it runs.
                            relogin();
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is only printed, so the user sees no
                        // feedback.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
