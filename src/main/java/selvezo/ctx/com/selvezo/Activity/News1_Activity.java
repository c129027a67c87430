/*
 * An activity form of the paged news list. initView requests page 1 and wires pull-down refresh
 * and scroll-to-end loading on a pull-to-refresh list. getData posts channelId and the page number
 * through Volley. Replies are parsed into NewsListBean. On code 200, setDatas copies the items
 * into ListDatas, which backs NewsItem_Adapter. onLoaded hides the base loading view and ends both
 * list spinners on every outcome. The currentPage field is advanced before each scroll request and
 * set back on failure so that page is retried.
 */
package selvezo.ctx.com.selvezo.Activity;

import Adapter.NewsItem_Adapter;

import DataBean.NewsListBean;

import ViewBean.NewsItem_Bean;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalvanor.selvezo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import allenor.PullToRefreshBase;
import allenor.PullToRefreshListView;

import utils.QLParser;

public class News1_Activity extends Base_Acitvity {
    private PullToRefreshListView mListView;
    private NewsItem_Adapter mAdapter;

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * A 1-based page cursor shared by the refresh listener and the request callbacks.
     */
    private int currentPage = 1;
    private List<NewsItem_Bean> ListDatas;

    private NewsItem_Bean ItemBean;
    private NewsListBean Datas;
    public String[] carouselPicUrls;
    private static final String TAG = "News";

    @Override
    protected void initView() {
        setContentView(R.layout.news_layout);
        initTittleBar("汽车资讯");
        mListView = (PullToRefreshListView) findViewById(R.id.id_lv);
        ListDatas = new ArrayList<>();
        setLastUpdateTime();
        mListView.setPullLoadEnabled(false); // 是否禁用上拉
        mListView.setScrollLoadEnabled(true); // 是否禁用滚动自动加载


        // This is called before the adapter exists. Volley delivers replies later on the main
        // thread, after initView has finished and mAdapter has been set.
        getData(1, false);
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down always restarts at page 1 and replaces the rows rather than
                        // appending.
                        currentPage = 1;
                        getData(currentPage, true);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The counter is incremented before the request and rolled back on
                        // failure.
                        ++currentPage;
                        getData(currentPage, false);
                    }
                });
        mAdapter = new NewsItem_Adapter(this,ListDatas);
        mListView.getRefreshableView().setAdapter(mAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 设置 数据
     *
     * @param datas
     */

    private void setDatas(NewsListBean datas, boolean isRefresh) {
        // An empty page adds nothing and, even on refresh, keeps the previous rows.
        int newsCounts = datas.data.listNews.size();
        if (newsCounts > 0) {
            if (isRefresh) {
                ListDatas.clear();
            }
            for (int i = 0; i < newsCounts; i++) {
                NewsListBean.News dataBean = datas.data.listNews.get(i);
                // Numeric fields are turned into strings. The argument order must match the
                // NewsItem_Bean constructor.
                ItemBean = new NewsItem_Bean(
                        dataBean.linkUrl,
                        dataBean.author,
                        dataBean.listImgPath,
                        String.valueOf(dataBean.channelId),
                        String.valueOf(dataBean.channelType),
                        dataBean.channelName,
                        String.valueOf(dataBean.commentCount),
                        dataBean.content,
                        String.valueOf(dataBean.nid),
                        dataBean.publishTime,
                        dataBean.title,
                        dataBean.synopsis,
                        dataBean.inBrowser);
                ListDatas.add(ItemBean);
            }
        }
    }

    private void getData(int currentPage, final boolean isRefresh) {

        // One request queue serves every load of this screen; it is stopped in onDestroy.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        // The currentPage parameter shadows the field, so getParams sends the page this call was
        // made for.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/news-web-interface/rest/news/queryByCls.rest", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "output -> " + response);
                Datas = QLParser.parse(response, NewsListBean.class, News1_Activity.this, true);
                // A non-200 code leaves the rows unchanged and only ends the loading state; a failed
                // scroll page is requested again next time.
                if (Datas.code != 200) {
                    if (!isRefresh) {
                        // A failed page 4 leaves the cursor at 3, so the next scroll asks for page
                        // 4 again. Refresh requests skip this because the cursor is already 1.
                        News1_Activity.this.currentPage = currentPage - 1;
                    }
                    onLoaded();
                } else {
                    Log.i(TAG, "我日 -> " + response);
                    setDatas(Datas, isRefresh);
                    // Notifying after setDatas makes the list redraw from the updated ListDatas.
                    mAdapter.notifyDataSetChanged();
                    onLoaded();
                    // An empty page means the list is exhausted.
                    mListView.setHasMoreData(Datas.data.listNews.size() > 0);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                if (!isRefresh) {
                    News1_Activity.this.currentPage = currentPage - 1;
                }
                onLoaded();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // The channel is fixed at 1; only currentPage varies between requests.
                map.put("channelId", "1");
                map.put("currentPage", String.valueOf(currentPage));
                return map;
            }
        };
        mRequestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads before the activity is torn down.
        mRequestQueue.stop();
        super.onDestroy();
    }

    /**
     * 设置最后更新的时间
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A zero timestamp yields an empty label rather than a formatted epoch time.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    /**
     * 结束刷新
     */
    private void onLoaded() {
        // Besides ending the list spinners, this also dismisses the base class's loading view.
        dismissLoadingView();
        mListView.onPullDownRefreshComplete();
        mListView.onPullUpRefreshComplete();
    }
}
