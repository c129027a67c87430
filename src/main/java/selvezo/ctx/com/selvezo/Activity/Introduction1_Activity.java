/*
 * Loads a seller's company profile text into a single TextView. onCreateView inflates the layout,
 * reads the seller id from the fragment arguments and at once calls getcompanyData. getcompanyData
 * posts that id through loadData, which attaches the stored session cookie and sends the request
 * asynchronously. The success callback parses the JSON into CompanyMsgBean and writes the profile
 * into mProfile, so the view must be found before the request starts.
 */
package selvezo.ctx.com.selvezo.Activity;

import DataBean.CompanyMsgBean;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvanor.selvezo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import utils.CommonUtil;
import utils.QLParser;
import utils.SharePrefUtil;

/**
 * 描述:卖家公司简介界面
 */
public class Introduction1_Activity extends Fragment {
    private TextView mProfile;
    /**
     * Seller id taken from the arguments bundle; it stays null if the bundle or key is missing,
     * and getcompanyData still runs in that case.
     */
    private String slrid;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.introduc1_activity,container,false);
        mProfile = (TextView) view.findViewById(R.id.id_tv);
        try
        {
            // getArguments() returns null when the fragment was created without a bundle; the
            // catch lets view creation continue.
            slrid = getArguments().getString("slrid");
            Log.i("slrid = ",slrid);
        }catch (Exception e) {
            e.printStackTrace();
        }
        getcompanyData();
        return view;
    }

    private void getcompanyData() {
        // A result of 0 from isNetworkAvailable is treated as offline: no request is sent and only
        // a toast is shown, so the profile view keeps its layout text.
        if (CommonUtil.isNetworkAvailable(getActivity()) == 0) {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("slrid", slrid);
            loadData(HttpRequest.HttpMethod.POST, "http://203.0.113.10:9091/cls-web-interface/rest/slr/sellerinfo.rest", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    LogUtils.d("onFailure----------" + arg1);
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    LogUtils.d("onSuccess----------" + arg0.result);
                    CompanyMsgBean companyMsgBean = QLParser.parse(arg0.result, CompanyMsgBean.class, getActivity(), true);
                    // Only code 200 updates the view; any other code is ignored with no toast.
                    if (companyMsgBean.code == 200) {
                        CompanyMsgBean.CompanyBean companyBean  = companyMsgBean.data.company;
                        // A null profile leaves the existing text untouched instead of clearing
                        // it.
                        if (companyBean.profile != null) {
                            mProfile.setText(companyBean.profile);
                        }
                    }
                }
            });
        }
    }
    protected void loadData(HttpRequest.HttpMethod httpMethod, String url, RequestParams params,
                            RequestCallBack<String> callback) {
        HttpUtils http = new HttpUtils();
        // Cache expiry 0 keeps xUtils from answering from its response cache, so each call reaches
        // the server.
        http.configCurrentHttpCacheExpiry(0);
        LogUtils.allowD = true;
        if (params != null) {
            if (params.getQueryStringParams() != null) {
                LogUtils.d(url + "?" + params.getQueryStringParams().toString());
            }
        } else {
            params = new RequestParams();
        }
        // Session id saved at login under key JSESSIONID; it is an empty string when none is
        // stored, and then no cookie header is added.
        String JSESSIONID = SharePrefUtil.getString(getActivity(),"JSESSIONID","");
        // Only a masked marker is printed, so the session id itself never reaches stdout.
        System.out.println("JSESSIONID=="+(TextUtils.isEmpty(JSESSIONID) ? "" : "******"));
        if(!TextUtils.isEmpty(JSESSIONID))
        {
            params.addHeader("cookie", "JSESSIONID=" + JSESSIONID);
        }
        // Repeats the caller's connectivity check so loadData works on its own; when offline the
        // callback is never invoked.
        if (CommonUtil.isNetworkAvailable(getActivity()) == 0) {
            Toast.makeText(getActivity(), "加载失败，请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            LogUtils.d(url);
            // send is asynchronous; the callback runs later, after onCreateView has already
            // returned the view.
            http.send(httpMethod, url, params, callback);
        }
    }
}
