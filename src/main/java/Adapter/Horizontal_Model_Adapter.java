/*
 * Shows service categories as items with an image and a name, using models_car as the placeholder
 * until a picture is fetched from the item's fileUrl. Tapping the image highlights that item's
 * text and hands the position to CarTypeCallBack.getScid. The highlight state is only the last
 * clicked position and the TextView currently coloured, and setItemColor updates both together.
 */
package Adapter;

import DbUtils.ServiceCategory;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import callBack.CarTypeCallBack;

import com.jalvanor.selvezo.R;

import java.util.List;

import utils.NormalLoadPictrue;
import utils.ViewHolder;

public class Horizontal_Model_Adapter extends BaseAdapter {
    // -1 so that the first click on any item, including the first one, highlights it
    private int mPosition = -1;
    private List<ServiceCategory> mDatas;
    /**
     * The TextView that last received the highlight colour; it stays null until the first click.
     */
    private TextView mCurrentTv;
    private CarTypeCallBack carTypeCallBack;
    private Context mContext;
    public Horizontal_Model_Adapter(Context mContext, List<ServiceCategory> mDatas, CarTypeCallBack carTypeCallBack){

                this.mContext = mContext;
                this.mDatas = mDatas;
                this.carTypeCallBack = carTypeCallBack;
    }

    public int getCount()
    {
        return mDatas.size();
    }

    public Object getItem(int position)
    {
        return mDatas.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext,convertView,parent,
                position, R.layout.activity_index_gallery_item2);
        final TextView content = viewHolder.getView(R.id.id_index_gallery_item_text);
        ImageView mIcon = viewHolder.getView(R.id.id_index_gallery_item_image);
        // The placeholder is reset on every bind, so a recycled item without a fileUrl never shows
        // another item's picture.
        mIcon.setImageResource(R.drawable.models_car);
        mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemColor(position, content);
                carTypeCallBack.getScid(position);
            }
        });
        // Only non-empty URLs are loaded; otherwise the placeholder set above stays.
        if (!TextUtils.isEmpty(mDatas.get(position).fileUrl)){
            new NormalLoadPictrue().getPicture(mDatas.get(position).fileUrl,mIcon);
        }
        content.setText(mDatas.get(position).cnname);
        return viewHolder.getConverView();
    }

    /**
     * Recolours only when the click is on a different position: the new text turns DeepPink and
     * the previous one turns DKGRAY. For example, the first click on 2 (from -1) colours item 2,
     * then clicking 5 greys 2 and colours 5, and clicking 5 again changes nothing. getView sets no
     * text colour, so the highlight is carried by the TextView objects themselves.
     */
    private void setItemColor(int position,TextView content) {
        if(mPosition != position ){
            content.setTextColor(mContext.getResources().getColor(R.color.DeepPink));
            if(mCurrentTv == null){
                mCurrentTv = content;
            }else{
                mCurrentTv.setTextColor(Color.DKGRAY);
                mCurrentTv = content;
            }
        }
        mPosition = position;
    }
}
