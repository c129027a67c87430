/*
 * Gives every screen a fixed startup order and shared helpers: onCreate calls initView then
 * initData, and subclasses use the title bar, toast and progress dialog helpers around them.
 * Network calls go through loadData, which attaches the saved session cookie from shared
 * preferences. When a response reports an expired session, relogin renews that cookie from saved
 * credentials. File, dp and drawable helpers complete the set.
 */
package selvezo.ctx.com.selvezo.Activity;

import DataBean.LoginBean;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalvanor.selvezo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import utils.CircleImageDrawable;
import utils.CommonUtil;
import utils.CustomToast;
import utils.DialogUtil;
import utils.QLApi;
import utils.QLParser;
import utils.SharePrefUtil;
import view.TitleBar;

/**
 * 所有界面的基类
 */
public abstract class Base_Acitvity extends AppCompatActivity implements View.OnClickListener {
    protected Context ct;
    protected RequestQueue mRequestQueue;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ct = this;
        // initView runs first so the views it looks up exist when initData fills them.
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 标题栏：设置标题，左键返回
     */
    protected void initTittleBar(String title) {
        // The current layout must contain a title_bar view; its left button then simply closes the
        // screen.
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setText(title);
        titleBar.getLeftBtn().setVisibility(View.VISIBLE);
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void showToast(String msg) {
        new CustomToast(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** 加载数据时显示进度对话框 */
    protected void showProgressDialog(String content) {
        // Closing first keeps at most one progress dialog open.
        closeProgressDialog();
        dialog = DialogUtil.createProgressDialog(this, content);
        dialog.show();
    }

    /** 关闭进度对话框 */
    protected void closeProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so a repeated close does nothing.
            dialog = null;
        }
    }

    protected void dismissLoadingView() {
        closeProgressDialog();
    }

    /**
     * 访问网络(GET+POST)，带上保存的会话
     */
    protected void loadData(HttpRequest.HttpMethod method, String url,
                            RequestParams params, RequestCallBack<String> callback) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        LogUtils.allowD = true;
        if (params != null) {
            if (params.getQueryStringParams() != null)
                LogUtils.d(url + "?" + params.getQueryStringParams().toString());
        } else {
            // A fresh params object is made so the cookie header can still be added.
            params = new RequestParams();
        }
        String JSESSIONID = SharePrefUtil.getString(this, "JSESSIONID", "");
        if (!TextUtils.isEmpty(JSESSIONID)) {
            // Sends the saved session id as a cookie; none is sent when nothing was saved.
            params.addHeader("cookie", "JSESSIONID=" + JSESSIONID);
        }
        // With no network nothing is sent and the callback is never called, so callers must not
        // wait on it.
        if (CommonUtil.isNetworkAvailable(this) == 0) {
            showToast("加载失败，请检查网络！");
        } else {
            LogUtils.d(url);
            http.send(method, url, params, callback);
        }
    }

    /**
     * 会话失效(502)：用保存的账号重新登录，没有保存的账号则打开登录界面
     */
    protected void relogin() {
        final String mobile = SharePrefUtil.getString(this, "Mobile", "");
        final String passWord = SharePrefUtil.getString(this, "PassWord", "");
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(passWord)) {
            startActivity(new Intent(this, Login_Activity.class));
            return;
        }
        // Created on first use and kept for later relogin calls.
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, QLApi.BASE_API + QLApi.login,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoginBean bean = QLParser.parse(response, LoginBean.class, Base_Acitvity.this, true);
                        if (bean.code == 200) {
                            // Only the new session id is stored; the request that failed is not
                            // repeated.
                            SharePrefUtil.saveString(Base_Acitvity.this, "JSESSIONID", bean.JSESSIONID);
                        } else {
                            // A refused login sends the user to the login screen.
                            startActivity(new Intent(Base_Acitvity.this, Login_Activity.class));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(" ", error.getMessage(), error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields of the POST body.
                Map<String, String> map = new HashMap<>();
                map.put("mobile", mobile);
                map.put("password", passWord);
                return map;
            }
        };
        mRequestQueue.add(stringRequest);
    }

    /** 邮箱地址格式是否合法 */
    protected boolean verifyEmail(String email) {
        // Matches the whole string against the platform email pattern, so surrounding spaces fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    protected int dp2px(int dp) {
        // Example: at density 2, 10 dp gives 20 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 把图片存到 SD卡/revoeye/ 下
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        File dirFile = new File(getSDPath() + "/revoeye/");
        // mkdirs also creates any missing parent folders.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(dirFile, fileName)));
        // JPEG at quality 80; an existing file of the same name is overwritten.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }

    /**
     * 地址的最后一段作为文件名
     */
    public String getFileName(String url) {
        if (url == null) {
            return null;
        }
        // "a/b/c.jpg" gives "c.jpg"; without a slash lastIndexOf is -1, so the whole string is
        // returned.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().toString();
    }

    /**
     * 把圆形图缩放成 w x h
     */
    static Drawable zoomDrawable(CircleImageDrawable drawable, int w, int h) {
        // Renders the drawable into a new w x h ARGB_8888 bitmap and wraps it, so the result has
        // that fixed size.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return new BitmapDrawable(bitmap);
    }
}
