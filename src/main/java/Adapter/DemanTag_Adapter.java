/*
 * Shows service categories as radio buttons labelled with each name, with one selectable at a
 * time. Each instance keeps its own map from the position string to a checked flag. A click clears
 * the map, marks its position, requests a redraw and passes the position to
 * PostDemand_CallBack.setScid. getView then sets each button's checked state and background from
 * the map.
 */
package Adapter;

import DbUtils.ServiceCategory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import callBack.PostDemand_CallBack;

import com.jalvanor.selvezo.R;

import java.util.HashMap;
import java.util.List;

import utils.L;
import utils.ViewHolder;

/**
 * 标签
 */
public class DemanTag_Adapter extends BaseAdapter {
    /**
     * Belongs to this instance, unlike the static map in DemanSeller_Adapter, and only has keys
     * for positions already drawn.
     */
    HashMap<String,Boolean> states = new HashMap<>();
    List<ServiceCategory> mData;
    private Context mContext;
    private PostDemand_CallBack callBack;
    public DemanTag_Adapter(Context mContext, List<ServiceCategory> mData,PostDemand_CallBack callBack){
        this.mContext = mContext;
        this.mData = mData;
        this.callBack = callBack;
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
        final ViewHolder viewHolder = ViewHolder.get(mContext,convertView,parent,position, R.layout.item_tag);
        final RadioButton isChecked = viewHolder.getView(R.id.id_itemTag_cb);
        isChecked.setText(mData.get(position).cnname);
        isChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with positions 0 to 3 drawn, clicking 2 leaves only "2" true, so
                // the redraw shows a single checked button.
                for (String key : states.keySet()) {
                    states.put(key, false);
                }
                states.put(String.valueOf(position), true);
                notifyDataSetChanged();

                callBack.setScid(position);
                L.i("hahaha"+position+"");
            }
        });
        boolean res = false;
        // A missing key means unchecked, and storing false lets the next click's clearing loop see
        // it. The background is set in both branches so a recycled button does not keep the other
        // style.
        if (states.get(String.valueOf(position)) == null
                || states.get(String.valueOf(position)) == false) {
            res = false;
            states.put(String.valueOf(position), false);
            isChecked.setBackgroundResource(R.drawable.button_state_selector1);
        } else{
            res = true;
            isChecked.setBackgroundResource(R.drawable.button_state_selector);
        }

        isChecked.setChecked(res);
        return viewHolder.getConverView();
    }
}
