/*
 * Notification center screen: getNotify fetches notices from the server and shows them in a swipe
 * list in reverse server order, or shows a no-message text when there are none. initData attaches
 * a swipe menu with one delete button, which removes a notice from the local list only and sends
 * no request. initData uses mListView, so initWidght must have found the views first.
 */
package selvezo.ctx.com.selvezo.Activity;

import Adapter.NotifyAdapter;

import DataBean.NotifyAceptBean;
import DataBean.NotifyCenterBean;

import SwipeMenuView.SwipeMenu;
import SwipeMenuView.SwipeMenuCreator;
import SwipeMenuView.SwipeMenuItem;
import SwipeMenuView.SwipeMenuListView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.jalvanor.selvezo.R;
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

public class Collection_Activity extends Base_Acitvity {

    private SwipeMenuListView mListView;
    private List<NotifyCenterBean> mDatas;
    private NotifyAdapter mAdapter;
    /**
     * Set to this activity in initView and passed to QLParser when the reply is parsed.
     */
    private Context ct;
    private TextView mNoMessageTv;

    @Override
    protected void initView() {
        setContentView(R.layout.notifycenter_activity);
        initTittleBar("通知中心");
        ct=this;
        // Views must be found before getNotify's reply arrives, because its callback sets their
        // visibility.
        initWidght();
        getNotify();
    }

    @Override
    protected void initData() {
        // Each row's swipe menu gets a single red delete item 90 dp wide, so that item has index 0
        // in the click listener below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);//为listview添加滑动功能

        // 条目点击事件
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0://如果点击的删除
                        // Only the local list changes; no request is sent.
                        mDatas.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                }

            }
        });

        // 条目的滑动开始时的执行的方法
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

        }

    }

    /**
     * 得到通知
     */

    private void getNotify() {

        // A result of 0 means no network; nothing is requested and the list stays as it was.
        if (CommonUtil.isNetworkAvailable(this) == 0) {
            showToast("当前网络不可用");
        } else {

            RequestParams params = new RequestParams();
            loadData(HttpRequest.HttpMethod.GET, "http://203.0.113.1:9091/cls-web-interface/rest/notice/queryNotice.rest", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    // Network or HTTP failures log the error and show the same toast as a bad
                    // code.
                    LogUtils.d("onFailure----------" + s);
                    showToast("获取发布记录失败");

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.d("onSuccess----------" + responseInfo.result);

                    // Parsed with QLParser into NotifyAceptBean. Code 200 fills the list, 502 does
                    // nothing, and any other code shows the failure toast.
                    NotifyAceptBean notifyBean = QLParser.parse(responseInfo.result, NotifyAceptBean.class, ct, true);

                    mDatas = new ArrayList<>();
                    if (notifyBean.code == 200 ) {
                        ArrayList<NotifyAceptBean.NAB> data = notifyBean.data;

                        mDatas = new ArrayList<NotifyCenterBean>();
                        if (data.size() > 0) {
                            // Walks the server list from its end, so notices appear reversed.
                            // Example: n1, n2, n3 are listed n3, n2, n1.
                            for (int i = data.size()-1; i >=0; i--) {
                                NotifyCenterBean bean = new NotifyCenterBean(data.get(i).title, data.get(i).content);
                                mDatas.add(bean);
                            }
                            // A new adapter is set on each successful load with entries.
                            mAdapter = new NotifyAdapter(Collection_Activity.this, mDatas);
                            mListView.setAdapter(mAdapter);
                            mListView.setVisibility(View.VISIBLE);
                            mNoMessageTv.setVisibility(View.GONE);
                        } else {
                            // An empty result hides the list and shows the no-message text
                            // instead.
                            mListView.setVisibility(View.GONE);
                            mNoMessageTv.setVisibility(View.VISIBLE);

                        }

                    } else if (notifyBean.code == 502) {

                    } else {

                        showToast("获取发布记录失败");
                    }
                }

            });

        }
    }

    private void initWidght() {
        mListView = (SwipeMenuListView)findViewById(R.id.id_lv);
        mNoMessageTv= (TextView) findViewById(R.id.id_nomessage_tv);
        mNoMessageTv.setOnClickListener(this);

    }

}
