/*
 * Shows a seller's customer comments in a ListView. onCreateView takes the seller id from the
 * arguments and calls getInfo, which posts it to the comment-list endpoint through loadData.
 * loadData is the same session-cookie sender used by the profile fragment. On success each SCB
 * record is copied, in server order, into a SellerCommentViewBean, and a new SellerComment_Adapter
 * over that list is attached; an empty result hides the list. The list and adapter are rebuilt on
 * every response instead of being updated in place.
 */
package selvezo.ctx.com.selvezo.Activity;

import Adapter.SellerComment_Adapter;

import DataBean.SellerCommentBean;
import DataBean.SellerCommentViewBean;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import utils.QLApi;
import utils.QLParser;
import utils.SharePrefUtil;

/**
 * 描述:卖家评论界面
 */
public class Introduction2_Activity extends Fragment {
    private ListView mListView;
    /**
     * Replaced with a fresh list on every successful response, so rows from an earlier load are
     * never merged with new ones.
     */
    private List<SellerCommentViewBean> mDatas;
    private SellerComment_Adapter mAdapter;
    private String slrid;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.introduc2_activity, container, false);
        mListView = (ListView) view.findViewById(R.id.id_lv);
        try {
            // Missing arguments leave slrid null; the exception is printed and getInfo still runs.
            slrid = getArguments().getString("slrid");
            Log.i("slrid = ", slrid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getInfo();
        return view;
    }
    /**
     *  @function:查询评论记录
     */
    private void getInfo() {
        if (CommonUtil.isNetworkAvailable(getActivity()) == 0) {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("slrid", slrid);
            // The endpoint is built from the QLApi base address and path constants.
            loadData(HttpRequest.HttpMethod.POST, QLApi.BASE_API + QLApi.comment_list, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    LogUtils.d("onFailure----------" + arg1);
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    LogUtils.d("onSuccess----------" + arg0.result);
                    SellerCommentBean commentBean = QLParser.parse(arg0.result, SellerCommentBean.class, getActivity(), true);
                    mDatas = new ArrayList<>();
                    // Three outcomes by code: 200 fills or hides the list, 502 stays deliberately
                    // quiet, and every other code shows a failure toast.
                    if (commentBean.code == 200) {
                        ArrayList<SellerCommentBean.SCB> ArList = commentBean.data;
                        if (ArList.size() > 0){
                            for (int i=0;i<ArList.size();i++)
                            {
                                SellerCommentBean.SCB b = ArList.get(i);
                                // Fields are passed by position in the order content, createtime,
                                // typeName, scidName, nick, fileUrl, stars, portrait; swapping two
                                // String arguments would still compile but show the wrong text.
                                SellerCommentViewBean bean = new SellerCommentViewBean(b.content,b.createtime,b.typeName,b.scidName,b.nick,b.fileUrl,b.stars,b.portrait);
                                mDatas.add(bean);
                            }
                            // The adapter is created only after the whole list is built, so the
                            // ListView never sees a partial list.
                            mAdapter = new SellerComment_Adapter(getActivity(),mDatas);
                            mListView.setAdapter(mAdapter);
                            mListView.setVisibility(View.VISIBLE);
                        }else
                        {
                            // With zero comments the list is hidden entirely; this fragment shows
                            // no empty-state text.
                            mListView.setVisibility(View.GONE);
                        }
                    }
                    else if (commentBean.code == 502)//502时不提示
                    {
                    }
                    else {
                        Toast.makeText(getActivity(), "获取发布记录失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    protected void loadData(HttpRequest.HttpMethod httpMethod, String url, RequestParams params,
                            RequestCallBack<String> callback) {
        HttpUtils http = new HttpUtils();
        // Zero cache expiry forces each request to the server instead of using a cached response.
        http.configCurrentHttpCacheExpiry(0);
        LogUtils.allowD = true;
        if (params != null) {
            if (params.getQueryStringParams() != null) {
                LogUtils.d(url + "?" + params.getQueryStringParams().toString());
            }
        } else {
            params = new RequestParams();
        }
        // Adds the login session as a cookie header when one is stored; with no stored id the
        // request goes out without a session.
        String JSESSIONID = SharePrefUtil.getString(getActivity(),"JSESSIONID","");
        System.out.println("JSESSIONID=="+(TextUtils.isEmpty(JSESSIONID) ? "" : "******"));
        if(!TextUtils.isEmpty(JSESSIONID))
        {
            params.addHeader("cookie", "JSESSIONID=" + JSESSIONID);
        }
        // Rechecks connectivity so loadData can be called on its own; when offline it ends with a
        // toast and the callback is never invoked.
        if (CommonUtil.isNetworkAvailable(getActivity()) == 0) {
            Toast.makeText(getActivity(), "加载失败，请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            LogUtils.d(url);
            http.send(httpMethod, url, params, callback);
        }
    }
}
