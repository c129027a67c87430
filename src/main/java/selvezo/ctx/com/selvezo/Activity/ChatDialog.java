/*
 * Wraps an Android Dialog that shows one bitmap in a PhotoView; tapping the image or touching
 * outside closes it. Callers build it, call show, and later hide or dismiss it.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.jalvanor.selvezo.R;

import lib.photoview.PhotoView;

public class ChatDialog {

    Dialog dialog;
    PhotoView mGoodIv;
    Bitmap bitmap;
    Context context;

    public ChatDialog(Context context, Bitmap bitmap) {

        //设置对话框的样式
        dialog = new Dialog(context, R.style.dialog);
        //设置要显示的内容
        dialog.setContentView(R.layout.chatdialog_layout);
        mGoodIv = (PhotoView) dialog.findViewById(R.id.id_goods_iv);
        mGoodIv.enable();
        mGoodIv.setImageBitmap(bitmap);
        mGoodIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);

    }

    public void show() {
        dialog.show();
    }

    /**
     * hide keeps the dialog for a later show, while dismiss removes it.
     */
    public void hide() {
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
