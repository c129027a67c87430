/*
 * Lists the current customer's orders with status "0" and lets each row delete its order. getInfo
 * posts the customer id from shared preferences, rebuilds mDatas from the response and sets a
 * fresh WaitSign_Adapter that holds the delete callback. Deleting a row calls deleteOrder through
 * that callback, which on success empties the list and calls getInfo again; onResume also empties
 * and reloads, so the list is refetched whenever the screen returns to the foreground. A 502
 * response hands off to relogin.
 */
package selvezo.ctx.com.selvezo.Activity;

import Adapter.WaitSign_Adapter;

import DataBean.WaitSignBean;

import ViewBean.WaitSignItem_Bean;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import callBack.DeleteOrder_Callback;

import com.jalvanor.selvezo.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CommonUtil;
import utils.QLParser;
import utils.SharePrefUtil;

public class WaitSign_Fragment extends Base_Acitvity {
    private ListView mListView;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Backing list shared with the adapter; it is cleared before each refill so repeated loads do
     * not duplicate rows.
     */
    private List<WaitSignItem_Bean> mDatas = new ArrayList<>();
    private WaitSign_Adapter mAdapter;
    private ArrayList<WaitSignBean.WSB> data;
    private WaitSignBean.WSB obj;
    private WaitSignBean waitSignBean;
    private WaitSignItem_Bean bean;
    /**
     * Handed to each adapter so a row can trigger deleteOrder here by order number.
     */
    DeleteOrder_Callback callback;

    @Override
    protected void initView() {
        setContentView(R.layout.waitsign_fragment);
        initTittleBar("我的订单");
        mListView = (ListView) findViewById(R.id.id_lv);
        callback = new DeleteOrder_Callback() {
            @Override
            public void deleteOder(String orderNo) {
                deleteOrder(orderNo);
            }
        };
        getInfo();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    private void getInfo() {
        if (CommonUtil.isNetworkAvailable(this) == 0) {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            // Requests only status "0" orders for the stored customer id; with no stored id an
            // empty string is sent.
            params.addBodyParameter("status", "0");
            params.addBodyParameter("cusid", SharePrefUtil.getString(this, "cusid", ""));
            loadData(HttpRequest.HttpMethod.POST,
                    "http://203.0.113.1:9091/cls-web-interface/rest/payOrder/query.rest",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogUtils.d("onFailure----------" + msg);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.d("onSuccess----------" + responseInfo.result);
                            waitSignBean = QLParser.parse(responseInfo.result, WaitSignBean.class, WaitSign_Fragment.this, true);
                            // Only 200 refills the list and 502 forces a new login; other codes
                            // leave the list as it was.
                            if (waitSignBean.code == 200) {
                                mDatas.clear();
                                data = waitSignBean.data;
                                // An empty result leaves the previous adapter in place; the
                                // callers that cleared mDatas beforehand have already notified it,
                                // so the list shows as empty.
                                if (data.size() > 0) {
                                    for (int i = 0; i < data.size(); i++) {
                                        obj = data.get(i);
                                        bean = new WaitSignItem_Bean(obj.distance, obj.city, obj.slrAddr, obj.rank, obj.cusid,
                                                obj.orderName, obj.orderBody, obj.orderNo, obj.slrid, obj.status, obj.stytle,
                                                obj.totalFee, obj.type, obj.payNo, obj.returnNo, obj.cusaddr, obj.mobile,
                                                obj.takeName, obj.createdate, obj.writtendate, obj.deliverydate, obj.takeoverdate, obj.expcompany
                                                , obj.expNo, obj.rqmCreateTime, obj.rqmType, obj.rqmid, obj.scid, obj.slrNick, obj.slrPortrait
                                                , obj.cusNick, obj.cusPortrait);
                                        mDatas.add(bean);
                                    }
                                    // A new adapter is built on every successful load instead of
                                    // notifying the old one.
                                    mAdapter = new WaitSign_Adapter(WaitSign_Fragment.this, mDatas, callback);
                                    mListView.setAdapter(mAdapter);
                                }
                            } else if(waitSignBean.code ==502){ //登录信息失效,重新登录
                                relogin();
                            }
                        }
                    });
        }
    }

    /**
     * Deletes one order and, on success, reloads the list from the server.
     */
    private void deleteOrder(String orderNumber) {
        if (CommonUtil.isNetworkAvailable(this) == 0) {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("orderNo", orderNumber);
            loadData(HttpRequest.HttpMethod.POST,
                    "http://203.0.113.1:9091/cls-web-interface/rest/payOrder/delete.rest",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogUtils.d("onFailure----------" + msg);
                            Toast.makeText(WaitSign_Fragment.this, "订单删除失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.d("onSuccess----------" + responseInfo.result);
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                int code = jsonObject.getInt("code");
                                if (code == 200) {
                                    Toast.makeText(WaitSign_Fragment.this, "订单删除成功", Toast.LENGTH_SHORT).show();
                                    // mAdapter is set by the time this runs, since the callback
                                    // reaches deleteOrder only through rows of an adapter built in
                                    // getInfo.
                                    mDatas.clear();
                                    mAdapter.notifyDataSetChanged();
                                    getInfo();
                                } else {
                                    Toast.makeText(WaitSign_Fragment.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(WaitSign_Fragment.this, "订单删除失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDatas != null) {
            mDatas.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            getInfo();
        }
    }
}
