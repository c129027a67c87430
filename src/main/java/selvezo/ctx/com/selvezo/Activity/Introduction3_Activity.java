/*
 * Lists a seller's products. Unlike the two sibling fragments, it is keyed by a company id read
 * from the arguments. That id is posted to the product query endpoint through loadData, which adds
 * the saved session cookie and sends the request asynchronously. A 200 response becomes
 * SellerGoodViewBean rows in reverse server order, shown through a SellerGrid_Adapter; an empty
 * result swaps the list for a no-message TextView. Code 502 stays quiet, and any other code shows
 * a failure toast.
 */
package selvezo.ctx.com.selvezo.Activity;

import Adapter.SellerGrid_Adapter;

import DataBean.SellerGoodBean;
import DataBean.SellerGoodViewBean;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.List;

import utils.CommonUtil;
import utils.QLParser;
import utils.SharePrefUtil;

/**
 * 描述:卖家商品界面
 */
public class Introduction3_Activity extends Fragment {
    private ListView mListView;
    private SellerGrid_Adapter mAdapter;
    /**
     * Company id from the arguments bundle under key comid; it is null if absent, and the request
     * still goes out.
     */
    private String comid;
    /**
     * Empty-state label; the code makes it visible only when the server returns zero products.
     */
    TextView mNoMessageTv;
    List<SellerGoodViewBean> mDatas;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.introduc3_activity, container, false);
        mListView = (ListView) view.findViewById(R.id.id_grid);
        mNoMessageTv = (TextView) view.findViewById(R.id.id_nomsg);
        try {
            comid = getArguments().getString("comid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        getInfo();
        // Runs before the asynchronous response arrives; the success callback sets its own adapter
        // once data exists.
        mListView.setAdapter(mAdapter);
        return view;
    }

    private void getInfo() {
        if (CommonUtil.isNetworkAvailable(getActivity()) == 0) {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("comid", comid);
            loadData(HttpRequest.HttpMethod.POST, "http://203.0.113.10:9091/cls-web-interface/rest/slrpro/query.rest", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    LogUtils.d("onFailure----------" + arg1);
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    LogUtils.d("onSuccess----------" + arg0.result);
                    SellerGoodBean goodBean = QLParser.parse(arg0.result, SellerGoodBean.class, getActivity(), true);
                    mDatas = new ArrayList<>();
                    // A 200 response with data fills the list; a 200 response with an empty array
                    // shows the empty-state label instead.
                    if (goodBean.code == 200) {
                        ArrayList<SellerGoodBean.SGB> ArList = goodBean.data;
                        if (ArList.size() > 0){
                            // Iterates from the last index down to 0, so display order is
                            // reversed: server items [A, B, C] become rows C, B, A.
                            for (int i=ArList.size()-1;i>=0;i--)
                            {
                                // Constructor arguments are positional: src, title, price,
                                // content.
                                SellerGoodViewBean bean = new SellerGoodViewBean(ArList.get(i).src,ArList.get(i).title,ArList.get(i).price,ArList.get(i).content);
                                mDatas.add(bean);
                            }
                            mAdapter = new SellerGrid_Adapter(getActivity(),mDatas);
                            mListView.setAdapter(mAdapter);
                            mListView.setVisibility(View.VISIBLE);
                        }else
                        {
                            mListView.setVisibility(View.GONE);
                            mNoMessageTv.setVisibility(View.VISIBLE);
                        }
                    }
                    else if (goodBean.code == 502)//502时不提示
                    {
                    }
                    else {
                        // Any code other than 200 or 502 shows a failure toast and leaves the
                        // visibility of the list and the label as it was.
                        Toast.makeText(getActivity(), "获取发布记录失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    protected void loadData(HttpRequest.HttpMethod httpMethod, String url, RequestParams params,
                            RequestCallBack<String> callback) {
        HttpUtils http = new HttpUtils();
        // Cache expiry 0, so each product query reaches the server.
        http.configCurrentHttpCacheExpiry(0);
        LogUtils.allowD = true;
        if (params != null) {
            if (params.getQueryStringParams() != null) {
                LogUtils.d(url + "?" + params.getQueryStringParams().toString());
            }
        } else {
            params = new RequestParams();
        }
        // Reads the session id that Login_Activity saves; the cookie header is added only when it
        // is non-empty.
        String JSESSIONID = SharePrefUtil.getString(getActivity(),"JSESSIONID","");
        System.out.println("JSESSIONID=="+(TextUtils.isEmpty(JSESSIONID) ? "" : "******"));
        if(!TextUtils.isEmpty(JSESSIONID))
        {
            params.addHeader("cookie", "JSESSIONID=" + JSESSIONID);
        }
        // When offline the callback is never called, so neither the list nor the empty-state label
        // changes.
        if (CommonUtil.isNetworkAvailable(getActivity()) == 0) {
            Toast.makeText(getActivity(), "加载失败，请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            LogUtils.d(url);
            http.send(httpMethod, url, params, callback);
        }
    }
}
