/*
 * Lists the user's published requests, one row per PublishRecordItem_Bean, styled by its publish
 * type. Each row shows the brand, the goods, a taken count worked out as limit minus quota, the
 * first ten characters of the creation time and the district. It also shows a badge with the
 * unread count that MySQLiteHelper returns for the request's rqmid. Tapping a row opens
 * DemandDetail_Activity with the bean's fields and then asks DeleteRecord_CallBakc to refresh. The
 * delete icon asks for confirmation before passing the rqmid to the callback and to the helper.
 */
package Adapter;

import DbUtils.MySQLiteHelper;

import ViewBean.PublishRecordItem_Bean;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import callBack.DeleteRecord_CallBakc;

import selvezo.ctx.com.selvezo.Activity.DemandDetail_Activity;

import com.jalvanor.selvezo.R;
import com.jauker.widget.BadgeView;

import java.util.List;

import utils.ViewHolder;

/**
 * 发布记录Adapter
 */
public class PublishRecord_Adapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Built from the context in the constructor; it is read for each row's unread count and called
     * again when a record is deleted.
     */
    private MySQLiteHelper helper;

    private List<PublishRecordItem_Bean> mDatas;
    private Context mContext;
    private DeleteRecord_CallBakc deleteRecord_callBakc;

    public PublishRecord_Adapter(Context context, List<PublishRecordItem_Bean> datas, DeleteRecord_CallBakc deleteRecord_callBakc) {
        helper = new MySQLiteHelper(context);
        mDatas = datas;
        mContext = context;
        this.deleteRecord_callBakc = deleteRecord_callBakc;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, position, R.layout.item_publish_record);
        // Held final so the listeners below act on the record bound when this row was drawn, even
        // after the row is recycled and rebound.
        final PublishRecordItem_Bean bean = mDatas.get(position);

        TextView caretype = viewHolder.getView(R.id.id_cartype);
        TextView type = viewHolder.getView(R.id.id_publish_type_tv);
        TextView brand = viewHolder.getView(R.id.id_brand_tv);
        TextView goods = viewHolder.getView(R.id.id_goods_tv);
        TextView limit = viewHolder.getView(R.id.id_limit_tv);
        TextView date = viewHolder.getView(R.id.id_date_tv);
        TextView locatiom = viewHolder.getView(R.id.id_location_tv);
        ImageView next = viewHolder.getView(R.id.id_next_ig);
        ImageView delete = viewHolder.getView(R.id.id_delete_ig);
        TextView dot1 = viewHolder.getView(R.id.id_dot1_tv);
        TextView dot2 = viewHolder.getView(R.id.id_dot2_tv);
        // Set on the whole row view; setting it again on a recycled view replaces the listener for
        // the earlier bean.
        viewHolder.getConverView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(mContext, DemandDetail_Activity.class);
                intent1.putExtra("rqmid", bean.getRqmid());
                intent1.putExtra("location", bean.getDistrict());
                // The extra has the form "limit/taken". For example, limit "5" with quota "3"
                // gives "5/2", and if either value is empty the extra is an empty string.
                // Non-numeric values make Integer.parseInt throw NumberFormatException.
                intent1.putExtra("limit", TextUtils.isEmpty(bean.getLimit()) || TextUtils.isEmpty(bean.getQuota()) ? ""
                        : bean.getLimit() + "/" + (Integer.parseInt(bean.getLimit()) - Integer.parseInt(bean.getQuota())));
                intent1.putExtra("creattime", bean.getCreattime());
                intent1.putExtra("type", bean.getPublishType());
                intent1.putExtra("status", bean.getStatus());
                intent1.putExtra("brand", bean.getBrand());
                intent1.putExtra("good", bean.getGoods());
                mContext.startActivity(intent1);
                // Runs as soon as startActivity returns, not when the detail screen closes.
                deleteRecord_callBakc.refreshActivity();
            }
        });
        /**
         * 删除按钮
         */
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确认删除吗?");

                builder.setTitle("提示");

                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes through the callback with "0" as the second argument, then calls
                        // the helper's updateMsgRead for the same rqmid, and only then closes the
                        // dialog.
                        deleteRecord_callBakc.deleteRecord(bean.getRqmid(), "0");
                        helper.updateMsgRead(bean.getRqmid());
                        dialog.dismiss();

                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });
                builder.create().show();
            }
        });
        // Reset to visible before the switch, because types "3", "4" and "10" hide goods and dot2,
        // and a recycled row would otherwise keep them hidden.
        goods.setVisibility(View.VISIBLE);
        dot1.setVisibility(View.VISIBLE);
        dot2.setVisibility(View.VISIBLE);
        // Each case sets the icon, the type label, the row background and whether caretype shows.
        // Types "3", "4" and "10" move the goods text into caretype and hide the separate goods
        // field. A value outside "1" to "10" matches no case, so those views keep what they last
        // showed, and a null type throws NullPointerException.
        switch (bean.getPublishType()) {
            case "1":

                type.setText("买车");
                next.setImageResource(R.drawable.records_newcar_normal);
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_blue);
                caretype.setText("新车");
                caretype.setVisibility(View.VISIBLE);
                goods.setVisibility(View.VISIBLE);
                break;
            case "2":
                next.setImageResource(R.drawable.records_usedcar_normal);
                type.setText("买车");
                caretype.setText("二手");
                goods.setVisibility(View.VISIBLE);
                caretype.setVisibility(View.VISIBLE);
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_orange);
                break;
            case "3":
                next.setImageResource(R.drawable.records_parts_normal);
                type.setText("轮胎");
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_red);
                goods.setVisibility(View.GONE);
                caretype.setVisibility(View.VISIBLE);
                caretype.setText(bean.getGoods());
                dot2.setVisibility(View.GONE);
                break;
            case "4":
                next.setImageResource(R.drawable.records_articles_normal);
                type.setText("机油");
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_blue);
                goods.setVisibility(View.GONE);
                caretype.setText(bean.getGoods());
                dot2.setVisibility(View.GONE);
                caretype.setVisibility(View.VISIBLE);
                break;
            case "5":
                next.setImageResource(R.drawable.records_rescue_normal);
                type.setText("救援");
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_red);
                caretype.setVisibility(View.GONE);
                break;
            case "6":
                next.setImageResource(R.drawable.records_repair_normal);
                type.setText("维修");
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_blue);
                caretype.setVisibility(View.GONE);
                break;
            case "7":
                next.setImageResource(R.drawable.records_care_normal);
                type.setText("保养");
                caretype.setVisibility(View.GONE);
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_orange);
                break;
            case "8":
                next.setImageResource(R.drawable.records_refit_normal);
                type.setText("改装");
                caretype.setVisibility(View.GONE);
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_yellow);
                break;
            case "9":
                next.setImageResource(R.drawable.records_facial_normal);
                type.setText("美容");
                caretype.setVisibility(View.GONE);
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_blue);
                break;
            case "10":
                next.setImageResource(R.drawable.records_insurance_normal);
                type.setText("保险");
                goods.setVisibility(View.GONE);
                caretype.setText(bean.getGoods());
                dot2.setVisibility(View.GONE);
                caretype.setVisibility(View.VISIBLE);
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_blue);
                break;
        }
        brand.setText(bean.getBrand());
        goods.setText(bean.getGoods());
        // The count shown is limit minus quota; for example, limit "5" and quota "3" show 2
        // followed by the label. If either value is empty, the view keeps its previous text.
        if (bean.getLimit() != null && !bean.getLimit().equals("") && bean.getQuota() != null && !bean.getQuota().equals("")) {
            limit.setText((Integer.parseInt(bean.getLimit()) - Integer.parseInt(bean.getQuota())) + "人已抢单 ");
        }
        // Needs creattime to have at least ten characters; a shorter string throws
        // StringIndexOutOfBoundsException.
        date.setText(bean.getCreattime().substring(0, 10));
        locatiom.setText(bean.getDistrict());
        // Asks the helper for the number of unread messages for this rqmid, passing null as the
        // second argument.
        Integer unReadCount = helper.unreadMsgCount(bean.getRqmid(), null);
        // A positive count shows the badge and zero removes it; any other value leaves the
        // holder's badge as it was.
        if (unReadCount > 0) {

            Log.i("Rqmid", unReadCount.toString());
            // The badge is created once per holder and attached to the next icon; when the row is
            // reused, only its count is updated.
            if(viewHolder.badgeView == null){
                viewHolder.badgeView = new BadgeView(mContext);
                viewHolder.badgeView.setTargetView(next);
            }
            viewHolder.badgeView.setBadgeCount(unReadCount);
        }
        else if (unReadCount == 0){
            // The badge is hidden and dropped from the holder, so a later positive count builds a
            // new one.
            if(viewHolder.badgeView != null){
                viewHolder.badgeView.setVisibility(View.GONE);
                viewHolder.badgeView = null;
                Log.i("Rqmid", unReadCount.toString());
            }

        }
        // These checks run after the switch so they override it: with no brand and no goods both
        // dots are hidden, and with goods but no brand only dot1 is hidden.
        if (TextUtils.isEmpty(bean.getBrand()) && TextUtils.isEmpty(bean.getGoods())) {
            dot1.setVisibility(View.GONE);
            dot2.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(bean.getBrand()) && !TextUtils.isEmpty(bean.getGoods())) {
            dot1.setVisibility(View.GONE);
        }
        return viewHolder.getConverView();
    }

    /**
     * Has an empty body; row and delete clicks go through the anonymous listeners set in getView.
     */
    @Override
    public void onClick(View v) {

    }

}
