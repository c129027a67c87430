/*
 * Wraps a styled Dialog that shows a product image in a PhotoView together with name, price and
 * description text. The constructor builds and fills every view, so show, hide and dismiss only
 * forward to the inner Dialog.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvanor.selvezo.R;

import lib.photoview.PhotoView;

public class MyDialog {
    Context context;
    Dialog dialog;
    private LinearLayout layout;
    Bitmap bitmap;
    PhotoView mGoodIv;
    TextView mGoodTv;
    TextView mPriceTv;
    TextView mContentTv;
    private String mGoodStr,mPriceStr,mContentStr;
    //自定义构造函数

    public MyDialog(Context context, Bitmap bitmap,String good,String price,String content)
    {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.mydialog_layout);
        layout = (LinearLayout) dialog.findViewById(R.id.id_layout);
        mGoodIv = (PhotoView) dialog.findViewById(R.id.id_goods_iv);
        mGoodIv.enable();
        mGoodTv = (TextView) dialog.findViewById(R.id.id_goods_tv);
        mPriceTv = (TextView) dialog.findViewById(R.id.id_price_tv);
        mContentTv = (TextView) dialog.findViewById(R.id.id_content_tv);
        mGoodIv.setImageBitmap(bitmap);
        mGoodTv.setText(good);
        mPriceTv.setText(price);
        mContentTv.setText(content);
        // The dialog closes on a tap outside it or anywhere on the root layout.
        dialog.setCanceledOnTouchOutside(true);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show()
    {
        dialog.show();
    }

    /**
     * hide only makes the window invisible, so show can bring it back; dismiss removes it.
     */
    public void hide()
    {
        dialog.hide();
    }

    public void dismiss()
    {
        dialog.dismiss();
    }
}
