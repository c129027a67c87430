/*
 * Shows the sellers that answered a request, one item_dealer row each with company name, nickname,
 * rating and portrait. Tapping a row starts ChatNew_Activity with the seller id, request id,
 * company name, nickname and a file name derived from the portrait. That name comes from
 * Base_Acitvity.getFileName, so the adapter's Context must be a Base_Acitvity.
 */
package Adapter;

import ViewBean.DealerBean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import selvezo.ctx.com.selvezo.Activity.Base_Acitvity;
import selvezo.ctx.com.selvezo.Activity.ChatNew_Activity;

import com.jalvanor.selvezo.R;

import java.util.List;

import utils.NormalLoadPictrue;
import utils.ViewHolder;

/**
 * 回复需求的商家Adapter，点击进入聊天
 */
public class Dealer_Adapter extends BaseAdapter {
    private Context mContext;
    private List<DealerBean> mDatas;

    public Dealer_Adapter(Context context, List<DealerBean> datas) {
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
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, position, R.layout.item_dealer);
        final DealerBean bean = mDatas.get(position);
        TextView comname = viewHolder.getView(R.id.id_comname_tv);
        TextView nick = viewHolder.getView(R.id.id_nick_tv);
        RatingBar rank = viewHolder.getView(R.id.id_rank_rb);
        ImageView icon = viewHolder.getView(R.id.id_icon_iv);
        comname.setText(bean.getcomName());
        nick.setText(bean.getNickname());
        rank.setRating(bean.getRank());
        // The default logo is set before any load so a recycled row does not keep the previous
        // seller's portrait while loading or when this seller has none.
        icon.setImageResource(R.drawable.default_logo);
        if (!TextUtils.isEmpty(bean.getPortrait())) {
            // A new loader instance is created on each bind, and only non-empty portrait values
            // are requested.
            new NormalLoadPictrue().getPicture(bean.getPortrait(), icon);
        }
        // The listener is reattached on every bind, so a recycled row always opens the chat for
        // the bean bound now.
        viewHolder.getConverView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChatNew_Activity.class);
                intent.putExtra("slrid", bean.getSlrid());
                intent.putExtra("rqmid", bean.getRqmid());
                intent.putExtra("comname", bean.getcomName());
                intent.putExtra("nick", bean.getNickname());
                // Sends the portrait's file name as worked out by the base activity, not the
                // portrait value itself; this cast requires the Context to be a Base_Acitvity.
                intent.putExtra("mIconName", ((Base_Acitvity) mContext).getFileName(bean.getPortrait()));
                mContext.startActivity(intent);
            }
        });
        return viewHolder.getConverView();
    }

}
