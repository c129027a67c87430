/*
 * Fills a grid of a seller's goods with picture, title and price from SellerGoodViewBean. Tapping
 * a cell opens MyDialog with the bitmap currently shown in that cell, together with title, price
 * and description. The dialog reuses the picture already loaded instead of fetching it again.
 */
package Adapter;

import DataBean.SellerGoodViewBean;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import selvezo.ctx.com.selvezo.Activity.MyDialog;

import com.jalvanor.selvezo.R;

import java.util.List;

import utils.NormalLoadPictrue;
import utils.ViewHolder;

/**
 * 商家商品Adapter，点击弹出商品详情
 */
public class SellerGrid_Adapter extends BaseAdapter {
    private Context mContext;
    private List<SellerGoodViewBean> mDatas;

    public SellerGrid_Adapter(Context context, List<SellerGoodViewBean> datas) {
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
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, position, R.layout.item_seller_grid);
        final SellerGoodViewBean bean = mDatas.get(position);
        final ImageView image = viewHolder.getView(R.id.id_goods_iv);
        TextView title = viewHolder.getView(R.id.id_goods_tv);
        TextView price = viewHolder.getView(R.id.id_price_tv);
        title.setText(bean.getTitle());
        price.setText(bean.getPrice());
        // Cleared first, so a recycled cell shows no picture from an earlier item; an empty src
        // leaves the cell blank.
        image.setImageDrawable(null);
        if (!TextUtils.isEmpty(bean.getSrc())) {
            new NormalLoadPictrue().getPicture(bean.getSrc(), image);
        }
        viewHolder.getConverView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawable is read when the tap happens, not at bind time, so it reflects
                // whatever has loaded by then.
                Drawable drawable = image.getDrawable();
                // Only a BitmapDrawable gives a bitmap; while nothing has loaded the drawable is
                // null and the dialog receives null.
                new MyDialog(mContext, drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null,
                        bean.getTitle(), bean.getPrice(), bean.getContent()).show();
            }
        });
        return viewHolder.getConverView();
    }
}
