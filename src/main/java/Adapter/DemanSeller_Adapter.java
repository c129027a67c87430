/*
 * Shows service categories as rows with a name, an image and a radio button, where only one row
 * can be checked at a time. The checked state lives in a static map from the position, as a
 * string, to a flag, so every instance of this adapter shares it. The constructor clears the map,
 * a click rewrites it and asks for a redraw, and getView reads it back to set each button. After a
 * click, the chosen position is passed to PostDemand_CallBack.setScid.
 */
package Adapter;

import DbUtils.ServiceCategory;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import callBack.PostDemand_CallBack;

import com.jalvanor.selvezo.R;

import java.util.HashMap;
import java.util.List;

import utils.L;
import utils.NormalLoadPictrue;
import utils.ViewHolder;

public class DemanSeller_Adapter extends BaseAdapter {
    // 用于将下标和boolean值存起来  
    static HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    private Context mContext;
    private PostDemand_CallBack callBack;
    List<ServiceCategory> mData;
    public DemanSeller_Adapter(Context mContext, List<ServiceCategory> mData, PostDemand_CallBack callBack) {
        this.mContext = mContext;
        this.mData = mData;
        this.callBack = callBack;
        initDate();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {

        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
                parent, position, R.layout.tag_list_item);
        final RadioButton isChecked = viewHolder.getView(R.id.id_itemTag_cb);
        final TextView tag = viewHolder.getView(R.id.id_itemTag_tv);
        final ImageView imageView = viewHolder.getView(R.id.id_img);
        tag.setText(mData.get(position).cnname);
        // The default logo is set first, so a recycled row whose item has no fileUrl does not keep
        // the previous item's picture.
        imageView.setImageResource(R.drawable.default_logo);
        if (!TextUtils.isEmpty(mData.get(position).fileUrl)){
            String url = mData.get(position).fileUrl;
            new NormalLoadPictrue().getPicture(url,imageView);
        }
        isChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every key and then setting this one leaves at most one true entry. For
                // example, with positions 0 to 2 drawn, clicking row 1 leaves {0:false, 1:true,
                // 2:false}, and the redraw checks only that row.
                for (String key : states.keySet()) {
                    states.put(key, false);
                }
                states.put(String.valueOf(position), true);
                notifyDataSetChanged();
                callBack.setScid(position);
                L.i("hahaha"+position+"");
            }
        });
        // A position with no entry counts as unchecked and is stored as false, so the clear and
        // set-all loops reach it later.
        boolean res = false;
        if (states.get(String.valueOf(position)) == null
                || states.get(String.valueOf(position)) == false) {
            res = false;
            states.put(String.valueOf(position), false);
        } else
            res = true;

        isChecked.setChecked(res);
        return viewHolder.getConverView();
    }

    /**
     * Only positions already in the map are affected, and with an empty map no redraw is
     * requested.
     */
    public void cancleAll() {
        for (String key : states.keySet()) {
            states.put(key, false);
            notifyDataSetChanged();
        }

    }

    /**
     * Marks every recorded position true, which means only rows that getView has already drawn.
     */
    public void setAll() {
        for (String key : states.keySet()) {
            states.put(key, true);
            notifyDataSetChanged();
        }
    }

    /**
     * Called from the constructor. Because the map is static, keys left by earlier instances
     * remain but are all set to false, so a new adapter starts with nothing checked.
     */
    private void initDate() {
        for (String key : states.keySet()) {
            states.put(key, false);
            notifyDataSetChanged();
        }
    }
    }
