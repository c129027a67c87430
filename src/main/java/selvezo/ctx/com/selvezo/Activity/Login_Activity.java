/*
 * Signs the user in with phone and password, either from the form or automatically at startup from
 * saved credentials. postLogInfo sends a Volley form POST. A 200 response is parsed into
 * LoginBean, and its session id, profile fields and the credentials are written to shared
 * preferences; the seller fragments later read the session id back as their JSESSIONID cookie.
 * loadUnreadMsg then fetches unread chat messages into the local SQLite helper, the main screen is
 * opened and this activity finishes. A non-200 response shows the server's msg text; a network
 * error only closes the progress dialog.
 */
package selvezo.ctx.com.selvezo.Activity;

import DataBean.LoginBean;

import DbUtils.MySQLiteHelper;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import chat.Chatmsg;
import chat.CheckMsgBean;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalvanor.selvezo.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CommonUtil;
import utils.QLApi;
import utils.QLParser;
import utils.SharePrefUtil;

/**
 * 描述:登陆界面
 */
public class Login_Activity extends Base_Acitvity {
    private TextView loginBt;
    private TextView registerTv;
    private TextView mGetBackTv;
    private EditText editMoblie , editPassWord ;
    /**
     * Last submitted credentials. postLogInfo receives them as final parameters, so the request
     * body and the callback use the values captured at submit time.
     */
    private String Moblie , PassWord;
    private MySQLiteHelper sqLiteHelper;
    /**
     * Created on the first login attempt and reused afterwards, so repeated attempts share one
     * Volley queue.
     */
    private RequestQueue mRequestQueue;
    @Override
    protected void initView() {
        setContentView(R.layout.login_activity);
        initTittleBar("登录");
        editMoblie = (EditText) findViewById(R.id.id_edPhoneNumber);
        editPassWord = (EditText) findViewById(R.id.id_pwd_ed);

        loginBt = (TextView) findViewById(R.id.id_login);
        loginBt.setOnClickListener(this);
        mGetBackTv = (TextView) findViewById(R.id.id_getbackpwd);
        mGetBackTv.setOnClickListener(this);
        registerTv = (TextView) findViewById(R.id.id_quicklogin);
        registerTv.setOnClickListener(this);

        // The auto-login flag is set true only after a successful login; when it is set, the
        // stored Mobile and PassWord are submitted at once, without user input.
        boolean isAutoLogin = SharePrefUtil.getBoolean(this, "isAutoLogin", false);
        if (isAutoLogin) {

            Moblie = SharePrefUtil.getString(this, "Mobile", "");
            PassWord = SharePrefUtil.getString(this, "PassWord","");
            postLogInfo(Moblie,PassWord);
        }
    }
    @Override
    protected void initData() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_login:
                // Whatever the fields hold, including empty strings, is sent; there is no local
                // validation before the request.
                Moblie = editMoblie.getText().toString();
                PassWord = editPassWord.getText().toString();
                postLogInfo(Moblie,PassWord);
                break;
            case R.id.id_quicklogin:
                startActivity(new Intent(this, Register_Activity.class));
                break;
            case R.id.id_getbackpwd:
                startActivity(new Intent(this, GetBack_Activity.class));
                break;
            default:
                break;
        }
    }
    /**
     *  @function:登录
     */
    private void postLogInfo(final String Mobile,final String PassWord) {
        if (CommonUtil.isNetworkAvailable(this) == 0) {
            showToast("当前网络不可用");
        } else {
            showProgressDialog("正在登录");
            if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(this);
            // 创建一个POST字符串请求，传入请求的URL以及请求成功与失败的回调
            StringRequest stringRequest=new StringRequest(Request.Method.POST, QLApi.BASE_API + QLApi.login,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Only the response length is logged, not its content.
                            Log.i("","output -> " + response.length());
                            LoginBean Datas = QLParser.parse(response, LoginBean.class, Login_Activity.this,true);
                            if (Datas.code == 200) {
                                // Stored under key JSESSIONID, the same key the seller fragments
                                // read to build their cookie header.
                                SharePrefUtil.saveString(ct,"JSESSIONID",Datas.JSESSIONID);
                                // Portrait is saved only when non-empty, so a previously saved
                                // portrait survives a login that returns none.
                                if (!TextUtils.isEmpty(Datas.data.customer.portrait))
                                SharePrefUtil.saveString(Login_Activity.this,"CustomPortrait",Datas.data.customer.portrait);
                                SharePrefUtil.saveString(Login_Activity.this,"nick",Datas.data.customer.nick);
                                // Gender is optional in the response and is saved only when
                                // present.
                                if (Datas.data.customer.gender!=null)
                                    SharePrefUtil.saveInt(Login_Activity.this,"gender",Datas.data.customer.gender);
                                SharePrefUtil.saveString(Login_Activity.this,"cusid",Datas.data.customer.cusid);
                                //保存登录状态
                                SharePrefUtil.saveString(Login_Activity.this, "Mobile", Mobile);
                                SharePrefUtil.saveString(Login_Activity.this, "PassWord", PassWord);
                                // isAutoLogin becomes true together with the saved Mobile and
                                // PassWord, which initView reads on the next start.
                                SharePrefUtil.saveBoolean(Login_Activity.this, "isAutoLogin", true);
                                SharePrefUtil.saveBoolean(Login_Activity.this,"isLogin",true);
                                SharePrefUtil.saveBoolean(Login_Activity.this, "isFirst", false);
                                // Called after the session id is saved and before moving to the
                                // main screen.
                                loadUnreadMsg();
                                closeProgressDialog();
                                showToast("登录成功");
                                startActivity(new Intent(Login_Activity.this, Main_Activity.class));
                                finish();
                            } else {
                                // The dialog is closed before the raw response is parsed; if the
                                // body is not JSON or has no msg, the exception is printed and no
                                // toast appears.
                                closeProgressDialog();
                                try {
                                    JSONObject json = new JSONObject(response);
                                    showToast(json.getString("msg"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            }},
                    new Response.ErrorListener(){
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // 如果请求失败，则回调该方法，直接print异常信息
                            Log.e(" ", error.getMessage(), error);
                            // A transport failure only hides the progress dialog; no message tells
                            // the user the login failed.
                            closeProgressDialog();
                        }
                    }
            )
            {
                @Override
                protected Map<String,String> getParams() {
                    Map<String,String> map=new HashMap<>();
                    map.put("mobile",Mobile);
                    map.put("password",PassWord);
                    return map;
                }
            };
            //将请求加入消息队列
            mRequestQueue.add(stringRequest);
        }
    }

    /**
     *  @function:更新未读统计消息
     */
    public void loadUnreadMsg()
    {
        try {
            // A new helper is created on each call and kept in the field for use inside the
            // callback.
            sqLiteHelper = new MySQLiteHelper(this);
            RequestParams params = new RequestParams();
            params.addBodyParameter("target", "1");
            loadData(HttpRequest.HttpMethod.POST, QLApi.BASE_API + QLApi.queryUnread, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    try {
                        CheckMsgBean msgBean = QLParser.parse(arg0.result, CheckMsgBean.class, Login_Activity.this, true);
                        Chatmsg chatmsg = new Chatmsg();
                        if (msgBean.code == 200) {
                            ArrayList<CheckMsgBean.CMB> data = msgBean.data;
                            // Each CMB record overwrites the same Chatmsg instance, which is
                            // inserted right away, so one object is reused for every row.
                            for (int i = 0; i < data.size(); i++) {
                                chatmsg.createtime = data.get(i).createtime;
                                chatmsg.content = data.get(i).content;
                                chatmsg.slrid = data.get(i).slrid;
                                chatmsg.rqmid = data.get(i).rqmid;
                                chatmsg.type = 1;
                                chatmsg.target = "1";
                                // The server object id, nested as $oid under _id, becomes chatid.
                                chatmsg.chatid = data.get(i)._id.$oid;
                                // Every fetched message is stored as not yet read, with type 1 and
                                // target "1".
                                chatmsg.read = Chatmsg.msg_read_notyet;
                                try {
                                    // A failed insert is swallowed so the remaining records are
                                    // still tried.
                                    sqLiteHelper.insertchatmsg(chatmsg);
                                } catch (Exception e) {
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     *  @function:返回键触发
     */
    @Override
    public void onBackPressed() {
        // super runs first; afterwards the main screen is started and the isLogin flag is cleared.
        super.onBackPressed();
        startActivity(new Intent(this,Main_Activity.class));
        SharePrefUtil.saveBoolean(this,"isLogin",false);
    }
}
