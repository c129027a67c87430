/*
 * Binds a list of NotifyCenterBean entries to item_notify rows, showing each notification's title
 * and content. Rows have no click handling. The list is kept by reference, so the caller's later
 * changes appear after notifyDataSetChanged.
 */
package Adapter;

import DataBean.NotifyCenterBean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvanor.selvezo.R;

import java.util.List;

import utils.ViewHolder;

/**
 * 通知中心Adapter
 */
public class NotifyAdapter extends BaseAdapter {
    private Context mContext;
    private List<NotifyCenterBean> mDatas;

    public NotifyAdapter(Context context, List<NotifyCenterBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // Reads the size of the shared list on every call rather than a stored count.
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
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, position, R.layout.item_notify);
        TextView title = viewHolder.getView(R.id.id_title_tv);
        TextView content = viewHolder.getView(R.id.id_content_tv);
        // Both fields are set on every bind so a reused row never shows the previous
        // notification's text.
        title.setText(mDatas.get(position).getTitle());
        content.setText(mDatas.get(position).getContent());
        return viewHolder.getConverView();
    }
}
