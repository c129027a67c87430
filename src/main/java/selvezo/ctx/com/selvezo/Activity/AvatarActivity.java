/*
 * Loads the image named by the "uri" extra and shows it; on confirm it returns a centered square
 * crop as JPEG bytes in the "bitmap" result extra. If the stream cannot be opened, the screen
 * closes.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.jalvanor.selvezo.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;

/**
 * 图片裁剪：居中裁成正方形，最大300像素，以JPEG字节返回"bitmap"
 */
public class AvatarActivity extends Base_Acitvity {
    private static final int MAX_SIZE = 300;
    private ImageView mPicIv;
    private Bitmap mBitmap;

    @Override
    protected void initView() {
        setContentView(R.layout.avatar_activity);
        initTittleBar("发送图片");
        mPicIv = (ImageView) findViewById(R.id.id_pic_iv);
        findViewById(R.id.id_confirm_tv).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        try {
            Uri uri = Uri.parse(getIntent().getStringExtra("uri"));
            mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            mPicIv.setImageBitmap(mBitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToast("图片读取失败");
            // finish follows the toast so the screen is not left open without an image.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_confirm_tv:
                // The crop side is the shorter edge, centered: a 400x600 image gives size 400 at
                // offsets 0 and 100.
                int size = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
                Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - size) / 2,
                        (mBitmap.getHeight() - size) / 2, size, size);
                // Only scales down; a square smaller than 300 keeps its size.
                if (size > MAX_SIZE) {
                    square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // JPEG quality 90 out of 100.
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                setResult(RESULT_OK, new Intent().putExtra("bitmap", out.toByteArray()));
                finish();
                break;
        }
    }
}
