/*
 * Shows service categories as radio buttons labelled with their names, allowing a single choice. A
 * per-instance map from position string to flag records the choice. A click clears the map, marks
 * its own position, redraws and reports the position through CarTypeCallBack.getMoneyScid. getView
 * then applies the checked state and either the money_button or the money_button1 background from
 * that map.
 */
package Adapter;

import DbUtils.ServiceCategory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import callBack.CarTypeCallBack;

import com.jalvanor.selvezo.R;

import java.util.HashMap;
import java.util.List;

import utils.ViewHolder;

/**
 * 标签
 */
public class MoneyTag_Adapter extends BaseAdapter {
    /**
     * Keys exist only for positions getView has drawn, and at most one of them is true after a
     * click.
     */
    HashMap<String,Boolean> states = new HashMap<>();
    List<ServiceCategory> mData;
    private Context mContext;
    private CarTypeCallBack carTypeCallBack;
    public MoneyTag_Adapter(Context mContext, List<ServiceCategory> mData,CarTypeCallBack carTypeCallBack){
        this.mContext = mContext;
        this.mData = mData;
        this.carTypeCallBack = carTypeCallBack;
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
        final ViewHolder viewHolder = ViewHolder.get(mContext,convertView,parent,position, R.layout.money_tag);
        final RadioButton isChecked = viewHolder.getView(R.id.id_itemTag_cb);
        isChecked.setText(mData.get(position).cnname);
        isChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with positions 0 to 2 present, tapping 0 gives {0:true, 1:false,
                // 2:false}, and notifyDataSetChanged redraws every button to match.
                for (String key : states.keySet()) {
                    states.put(key, false);
                }
                states.put(String.valueOf(position), true);
                notifyDataSetChanged();
                carTypeCallBack.getMoneyScid(position);
            }
        });
        boolean res = false;
        // An absent key is treated as unchecked and recorded as false. Both branches set a
        // background, so a reused button always matches its state.
        if (states.get(String.valueOf(position)) == null
                || states.get(String.valueOf(position)) == false) {
            res = false;
            states.put(String.valueOf(position), false);
            isChecked.setBackgroundResource(R.drawable.money_button);
        } else{
            res = true;
            isChecked.setBackgroundResource(R.drawable.money_button1);
        }

        isChecked.setChecked(res);
        return viewHolder.getConverView();
    }
}
