/*
 * Binds a list of AddrBean addresses to item_addr_manage rows, showing name, mobile and the joined
 * province, city and street text. Set-default and delete taps go to the DeleteAddr_CallBack with
 * the address id, plus the row position for delete, so the callback decides how the list changes.
 * When isSelect is true the adapter also works as a picker: a row tap stores the joined address
 * under "selectAddr" in shared preferences and finishes the hosting Activity, so the Context must
 * be an Activity.
 */
package Adapter;

import ViewBean.AddrBean;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import callBack.DeleteAddr_CallBack;

import com.jalvanor.selvezo.R;

import java.util.List;

import utils.SharePrefUtil;
import utils.ViewHolder;

/**
 * 地址管理Adapter
 */
public class AddrManage_Adapter extends BaseAdapter {
    private Context mContext;
    private List<AddrBean> mDatas;
    private DeleteAddr_CallBack callBack;
    /**
     * When true, every row shows its select marker and a row tap picks that address; it is fixed
     * for the adapter's lifetime.
     */
    private boolean isSelect;

    public AddrManage_Adapter(Context context, List<AddrBean> datas, DeleteAddr_CallBack callBack, boolean isSelect) {
        mContext = context;
        mDatas = datas;
        this.callBack = callBack;
        this.isSelect = isSelect;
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
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, position, R.layout.item_addr_manage);
        final AddrBean bean = mDatas.get(position);
        TextView name = viewHolder.getView(R.id.id_name_tv);
        TextView mobile = viewHolder.getView(R.id.id_mobile_tv);
        TextView addr = viewHolder.getView(R.id.id_addr_tv);
        TextView defaultMark = viewHolder.getView(R.id.id_default_tv);
        TextView setDefault = viewHolder.getView(R.id.id_setdefault_tv);
        TextView delete = viewHolder.getView(R.id.id_delete_tv);
        TextView select = viewHolder.getView(R.id.id_select_tv);
        // Province, city and street are concatenated with no separator, and this same string is
        // both displayed and saved when the row is picked.
        final String address = bean.getProvince() + bean.getCity() + bean.getAddr();
        name.setText(bean.getName());
        mobile.setText(bean.getMobile());
        addr.setText(address);
        // Only an isDefault value of exactly 1 counts as default; the default mark and the
        // set-default button are never visible together, so the current default offers no
        // set-default button.
        boolean isDefault = bean.getIsDefault() == 1;
        defaultMark.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        setDefault.setVisibility(isDefault ? View.GONE : View.VISIBLE);
        select.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        setDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.setDefaultAddr(bean.getId());
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, which the callback gets along with
                // the id so it can remove that entry from its list.
                callBack.deleteAddr(bean.getId(), position);
            }
        });
        // Because isSelect never changes after construction, rows in this adapter either all get
        // the pick listener or none do.
        if (isSelect) {
            // 选择地址：保存后关闭地址管理
            viewHolder.getConverView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved under the "selectAddr" key for whatever screen reads it back; the cast
                    // that follows needs the adapter to have been built with an Activity.
                    SharePrefUtil.saveString(mContext, "selectAddr", address);
                    ((Activity) mContext).finish();
                }
            });
        }
        return viewHolder.getConverView();
    }
}
