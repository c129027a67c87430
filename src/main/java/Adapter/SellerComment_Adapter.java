/*
 * Shows comments about a seller in item_seller_comment rows: nickname, star rating, text, creation
 * time and the commenter's portrait. It only displays data and sets no click handlers.
 */
package Adapter;

import DataBean.SellerCommentViewBean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvanor.selvezo.R;

import java.util.List;

import utils.NormalLoadPictrue;
import utils.ViewHolder;

/**
 * 商家评论Adapter
 */
public class SellerComment_Adapter extends BaseAdapter {
    private Context mContext;
    private List<SellerCommentViewBean> mDatas;

    public SellerComment_Adapter(Context context, List<SellerCommentViewBean> datas) {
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
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, position, R.layout.item_seller_comment);
        SellerCommentViewBean bean = mDatas.get(position);
        TextView nick = viewHolder.getView(R.id.id_nick_tv);
        RatingBar stars = viewHolder.getView(R.id.id_stars_rb);
        TextView content = viewHolder.getView(R.id.id_content_tv);
        TextView time = viewHolder.getView(R.id.id_time_tv);
        ImageView icon = viewHolder.getView(R.id.id_icon_iv);
        nick.setText(bean.getNick());
        // Stars arrive as a string: null or empty gives 0, otherwise the text is parsed, so "4.5"
        // becomes 4.5f; a non-numeric value makes parseFloat throw NumberFormatException.
        stars.setRating(TextUtils.isEmpty(bean.getStars()) ? 0 : Float.parseFloat(bean.getStars()));
        content.setText(bean.getContent());
        time.setText(bean.getCreatetime());
        // Reset to the default logo first, so a recycled row does not show another commenter's
        // portrait while loading or when there is none.
        icon.setImageResource(R.drawable.default_logo);
        if (!TextUtils.isEmpty(bean.getPortrait())) {
            new NormalLoadPictrue().getPicture(bean.getPortrait(), icon);
        }
        return viewHolder.getConverView();
    }
}
