/*
 * Lists news items in item_news rows with title, synopsis, publish time and a list image. Tapping
 * a row starts NewsDetails_Activity, passing the link URL, the title and the image path as extras
 * under the keys "url", "tittle" and "icon". The receiving screen must read these exact key
 * spellings.
 */
package Adapter;

import ViewBean.NewsItem_Bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import selvezo.ctx.com.selvezo.Activity.NewsDetails_Activity;

import com.jalvanor.selvezo.R;

import java.util.List;

import utils.NormalLoadPictrue;
import utils.ViewHolder;

/**
 * 资讯列表Adapter，点击打开详情
 */
public class NewsItem_Adapter extends BaseAdapter {
    private Context mContext;
    private List<NewsItem_Bean> mDatas;

    public NewsItem_Adapter(Context context, List<NewsItem_Bean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, position, R.layout.item_news);
        // The bean is final so each click listener keeps the item it was bound with.
        final NewsItem_Bean bean = mDatas.get(position);
        TextView title = viewHolder.getView(R.id.id_title_tv);
        TextView synopsis = viewHolder.getView(R.id.id_synopsis_tv);
        TextView time = viewHolder.getView(R.id.id_time_tv);
        ImageView image = viewHolder.getView(R.id.id_news_iv);
        title.setText(bean.getTitle());
        synopsis.setText(bean.getSynopsis());
        time.setText(bean.getPublishTime());
        // The default logo is set before any load so a recycled row does not keep the previous
        // item's picture while loading or when there is no image path.
        image.setImageResource(R.drawable.default_logo);
        if (!TextUtils.isEmpty(bean.getListImgPath())) {
            // Only a non-empty image path is requested, using a fresh loader on each bind.
            new NormalLoadPictrue().getPicture(bean.getListImgPath(), image);
        }
        // Reattached on every bind, so a recycled row always opens the item bound to it now.
        viewHolder.getConverView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewsDetails_Activity.class);
                intent.putExtra("url", bean.getLinkUrl());
                intent.putExtra("tittle", bean.getTitle());
                intent.putExtra("icon", bean.getListImgPath());
                mContext.startActivity(intent);
            }
        });
        return viewHolder.getConverView();
    }
}
