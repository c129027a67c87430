/*
 * Fragment that lists the orders returned by a query with status "1". Creating the view starts
 * getInfo, which POSTs the query through loadData; the callback parses the reply with QLParser
 * into a WaitSignBean, copies each WSB record into a WaitSignItem_Bean and sets a WaitSign_Adapter
 * over them on the ListView. loadData builds an xUtils HttpUtils with caching turned off, attaches
 * the stored JSESSIONID as a cookie when one exists, and sends the request asynchronously.
 */
package selvezo.ctx.com.selvezo.Activity;

import Adapter.WaitSign_Adapter;

import DataBean.WaitSignBean;

import ViewBean.WaitSignItem_Bean;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import callBack.DeleteOrder_Callback;

import com.jalvanor.selvezo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import utils.CommonUtil;
import utils.QLParser;
import utils.SharePrefUtil;

public class WaitDIspath_Fragment extends Fragment {

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private ListView mListView;
    private WaitSign_Adapter mAdapter;
    private WaitSignBean.WSB obj;
    /**
     * mDatas is the list the adapter shows; it is reused across loads and cleared before each
     * refill.
     */
    private List<WaitSignItem_Bean> mDatas = new ArrayList<WaitSignItem_Bean>();
    private WaitSignBean waitSignBean;
    private ArrayList<WaitSignBean.WSB> data;
    private WaitSignItem_Bean bean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.waitsign_fragment,container
        ,false);
        mListView=(ListView)view.findViewById(R.id.id_lv);
        // The request starts before the view is returned, which works because mListView is
        // assigned just above and the reply arrives later in a callback.
        getInfo();
        return view;
    }

    private void getInfo() {
        if (CommonUtil.isNetworkAvailable(getActivity()) == 0) {
            Toast.makeText(getActivity(),"当前网络不可用",Toast.LENGTH_SHORT).show();
        } else {
            final String url = "http://203.0.113.10:9091/cls-web-interface/rest/payOrder/query.rest";
            RequestParams params = new RequestParams();
            // The server filters orders by this status value.
            params.addBodyParameter("status","1");
            loadData(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            LogUtils.d("onFailure----------" + arg1);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> info) {
                            LogUtils.d("onSuccess----------" + info.result);
                            waitSignBean = QLParser.parse(info.result,WaitSignBean.class,getActivity(),true);
                            // Only code 200 fills the list; other codes and onFailure leave
                            // whatever the ListView already showed.
                            if (waitSignBean.code==200){
                                mDatas.clear();
                                data=waitSignBean.data;
                                // With zero records no adapter is set, so on a first load the list
                                // stays blank.
                                if (data.size()>0){
                                    for (int i = 0; i <data.size() ; i++) {
                                        obj=data.get(i);
                                        // Fields are passed by position, so this argument order
                                        // has to match the WaitSignItem_Bean constructor's
                                        // parameter order exactly.
                                        bean = new WaitSignItem_Bean(obj.distance, obj.city, obj.slrAddr, obj.rank, obj.cusid,
                                                obj.orderName, obj.orderBody, obj.orderNo, obj.slrid, obj.status, obj.stytle,
                                                obj.totalFee, obj.type, obj.payNo, obj.returnNo, obj.cusaddr, obj.mobile,
                                                obj.takeName, obj.createdate, obj.writtendate, obj.deliverydate, obj.takeoverdate, obj.expcompany
                                                , obj.expNo, obj.rqmCreateTime, obj.rqmType, obj.rqmid, obj.scid, obj.slrNick, obj.slrPortrait
                                                , obj.cusNick, obj.cusPortrait);
                                        mDatas.add(bean);
                                    }
                                    //本页没有删除订单的请求，删除键确认后不做事
                                    mAdapter = new WaitSign_Adapter(getActivity(), mDatas, new DeleteOrder_Callback() {
                                        @Override
                                        public void deleteOder(String orderNo) {
                                        }
                                    });
                                    mListView.setAdapter(mAdapter);
                                }
                            }
                        }
                    });
        }
    }

    protected void loadData(HttpRequest.HttpMethod method, String url,
                            RequestParams params, RequestCallBack<String> callback) {
        HttpUtils http = new HttpUtils();
        // An expiry of 0 disables xUtils response caching, so every query reaches the server.
        http.configCurrentHttpCacheExpiry(0);
        // allowD is a global xUtils switch, so this enables debug logging for the whole app, not
        // just this fragment.
        LogUtils.allowD = true;
        if (params != null) {
            if (params.getQueryStringParams() != null)
                LogUtils.d(url + "?" + params.getQueryStringParams().toString());
        } else {
            // A null params is replaced so the cookie header below has somewhere to go.
            params = new RequestParams();
        }
        //设置请求参数
        String JSESSIONID = SharePrefUtil.getString(getActivity(), "JSESSIONID", "");
        // With an empty stored session id the request is sent without any cookie.
        if (!TextUtils.isEmpty(JSESSIONID)) {
            params.addHeader("cookie", "JSESSIONID=" + JSESSIONID);
        }
        // getInfo has already checked the network, so this toast appears only if the connection
        // drops between the two checks.
        if (CommonUtil.isNetworkAvailable(getActivity()) == 0) {
            Toast.makeText(getActivity(), "加载失败，请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            LogUtils.d(url);
            http.send(method, url, params, callback);
        }
    }

}
