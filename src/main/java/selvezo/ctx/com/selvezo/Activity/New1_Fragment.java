/*
 * Shows a paged news list in a pull-to-refresh list view and fills it from a POST endpoint through
 * Volley. onCreateView requests page 1; pull-down reloads page 1 and replaces the rows, and
 * scrolling to the end requests the next page and appends it. Each reply is parsed by QLParser
 * into NewsListBean. On code 200, setDatas copies every item into ListDatas, the list the adapter
 * displays. onLoaded ends both spinners on every outcome. currentPage is the shared cursor that
 * the listener moves and the callbacks roll back.
 */
package selvezo.ctx.com.selvezo.Activity;

import Adapter.NewsItem_Adapter;

import DataBean.NewsListBean;

import ViewBean.NewsItem_Bean;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

import utils.L;
import utils.QLApi;
import utils.QLParser;

public class New1_Fragment extends Fragment {
    private static final String TAG = "News";

    private PullToRefreshListView mListView;
    private NewsItem_Adapter mAdapter;

    /**
     * Formats the last-updated label as two-digit month and day followed by 24-hour time.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * A 1-based page cursor: pull-down resets it to 1 and each scroll load moves it forward one.
     */
    private int currentPage = 1;
    private List<NewsItem_Bean> ListDatas;
    private RequestQueue mRequestQueue;

    private NewsItem_Bean ItemBean;
    private NewsListBean Datas;
    public String[] carouselPicUrls;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_fragment, container, false);

        mListView = (PullToRefreshListView) view.findViewById(R.id.id_lv);
        ListDatas = new ArrayList<>();
        setLastUpdateTime();
        mListView.setPullLoadEnabled(false); // 是否禁用上拉
        mListView.setScrollLoadEnabled(true); // 是否禁用滚动自动加载

        // The first load runs in append mode into the still-empty ListDatas. If it fails, the
        // rollback sets currentPage to 1 - 1 = 0, so the next scroll increments to 1 and asks for
        // page 1 again.
        getData(1, false);
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Refresh always restarts at page 1. true makes setDatas clear the old
                        // rows before adding, and a failed refresh leaves the cursor at 1.
                        currentPage = 1;
                        getData(currentPage, true);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The page counter moves forward before the request is sent; a failed
                        // request moves it back.
                        ++currentPage;
                        getData(currentPage, false);
                    }
                });

        // The adapter is attached after getData, before any reply can arrive on this thread, and it
        // wraps the same list the callbacks fill.
        mAdapter = new NewsItem_Adapter(getActivity(), ListDatas);
        mListView.getRefreshableView().setAdapter(mAdapter);
        return view;
    }


    /**
     * 设置 数据
     *
     * @param datas
     */
    private void setDatas(NewsListBean datas, boolean isRefresh) {
        // Rows are cleared only when the reply holds at least one item, so an empty refresh page
        // leaves the old rows on screen.
        int newsCounts = datas.data.listNews.size();
        if (newsCounts > 0) {
            L.i("卧槽" + newsCounts);
            if (isRefresh) {
                ListDatas.clear();
            }

            for (int i = 0; i < newsCounts; i++) {
                NewsListBean.News dataBean = datas.data.listNews.get(i);
                // The numeric fields (channel id, channel type, comment count and nid) become
                // strings through String.valueOf. The arguments must stay in the order the
                // NewsItem_Bean constructor expects.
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
                // The ItemBean field is overwritten on each pass; ListDatas keeps a reference to
                // every row.
                ListDatas.add(ItemBean);
                L.i("卧槽" + ListDatas.size());

            }
        }
    }

    /**
     * 获取服务器信息
     *
     * @param currentPage
     * @param isRefresh
     */
    private void getData(int currentPage, final boolean isRefresh) {

        // One request queue serves every load of this page; it is stopped in onDestroy.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        // The currentPage parameter shadows the field. getParams and both callbacks therefore see
        // the page this request was made for, even if a later scroll has already moved the field.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                QLApi.BASE_API + QLApi.getNes, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "output -> " + response);
                // The parsed reply is kept in the Datas field, so setDatas and the hasMoreData
                // check below read the same object.
                Datas = QLParser.parse(response, NewsListBean.class, getActivity(), true);
                // Any code other than 200 only stops the spinners and leaves the list as it was; a
                // failed scroll page is requested again next time.
                if (Datas.code != 200) {
                    if (!isRefresh) {
                        // Sets the cursor to one below this request's page: a failed page 3 leaves
                        // it at 2, and the next scroll asks for 3 again.
                        New1_Fragment.this.currentPage = currentPage - 1;
                    }
                    onLoaded();
                } else {
                    Log.i(TAG, "我日 -> " + response);
                    setDatas(Datas, isRefresh);
                    // Notifying after setDatas makes the list view redraw from the updated
                    // ListDatas.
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
                    New1_Fragment.this.currentPage = currentPage - 1;
                }
                onLoaded();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // The channel is fixed at 1 for this fragment; only the page number changes
                // between requests.
                map.put("channelId", "1");
                map.put("currentPage", String.valueOf(currentPage));
                return map;
            }
        };
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before getData created the queue.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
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
        // Both completions are called because one handler ends either a pull-down refresh or a
        // scroll load, whichever started the request.
        mListView.onPullDownRefreshComplete();
        mListView.onPullUpRefreshComplete();
    }
}
