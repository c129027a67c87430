/*
 * Shows a horizontal strip of brand initial letters and keeps at most one of them highlighted. A
 * tap recolors the tapped letter through setItemColor, which keeps the highlighted position in
 * mPosition and its view in mCurrentTv. After recoloring, the tapped list index is reported to
 * CarTypeCallBack.
 */
package Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import callBack.CarTypeCallBack;

import com.jalvanor.selvezo.R;

import java.util.List;

import utils.ViewHolder;

/**
 * A-Z 品牌首字母
 */
public class HorizontalA_ZAdapter extends BaseAdapter {
    // -1 so that the first click on any item, including the first one, highlights it
    private int mPosition = -1;
    /**
     * The TextView currently drawn in DeepPink; it is turned back to dark gray when another letter
     * is chosen.
     */
    private TextView mCurrentTv;
    private Context mContext;
    private List<String> mDatas;
    private CarTypeCallBack carTypeCallBack;

    public HorizontalA_ZAdapter(Context mContext, List<String> mDatas, CarTypeCallBack carTypeCallBack) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.carTypeCallBack = carTypeCallBack;
    }

    public int getCount() {
        return mDatas.size();
    }

    public Object getItem(int position) {
        return mDatas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, position, R.layout.item_a_z);
        final TextView letter = viewHolder.getView(R.id.id_letter_tv);
        letter.setText(mDatas.get(position));
        letter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemColor(position, letter);
                // The callback receives the list index, not the letter text.
                carTypeCallBack.setCarType(position);
            }
        });
        return viewHolder.getConverView();
    }

    /**
     * Tapping the position already highlighted changes nothing. Example: tap index 2 then index 5;
     * the first call colors view 2 pink and stores it, the second colors view 5 pink, grays view
     * 2, stores view 5 and sets mPosition to 5.
     */
    private void setItemColor(int position, TextView content) {
        if (mPosition != position) {
            content.setTextColor(mContext.getResources().getColor(R.color.DeepPink));
            if (mCurrentTv == null) {
                mCurrentTv = content;
            } else {
                mCurrentTv.setTextColor(Color.DKGRAY);
                mCurrentTv = content;
            }
        }
        mPosition = position;
    }
}
