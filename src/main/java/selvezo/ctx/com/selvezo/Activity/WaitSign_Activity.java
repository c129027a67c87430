/*
 * Shows one order's details from Intent extras, lets the user chat with the seller, open the
 * comment screen or delete the order, and loads the seller's portrait as a round icon. initData
 * reads every extra into fields, fills the views, starts the portrait download and posts a
 * default-address query. Clicks route through onClick to openChat, deleteOrder or
 * Comment_Activity, each reusing the fields initData stored. The portrait path downloads on a
 * plain thread via returnBitmap, converts through CircleImageDrawable and zoomDrawable, and posts
 * the result back to the UI thread; the file-saving helpers write JPEGs under an "/revoeye/"
 * folder on external storage.
 */
package selvezo.ctx.com.selvezo.Activity;

import DataBean.AddressData_Bean;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvanor.selvezo.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CircleImageDrawable;
import utils.CommonUtil;
import utils.QLParser;

public class WaitSign_Activity extends Base_Acitvity {
    private ImageView mIcon;
    private TextView mTypeTv, mBrandTv, mGoodsTv, distanceTv, cityTv, mCommentTv,
            mRqmCreatTimeTv, mCusaddrTv, mDeliveryTv, mSlrNickTv, mOrderBodyTv,
            mOrderNoTv, mTotalfeeTv,mTakeNameTv,mMobileTv;
    private RelativeLayout contact, sign;
    private TextView delete;
    /**
     * Raw string extras captured in initData; they are displayed and then forwarded as extras to
     * the chat and comment screens, so a null extra is passed on as null.
     */
    private String type, brand, goods, rqmCreatTime, takeName, mobile, cusaddr,
            slrNick, orderName, orderBody, orderNo, stytle, totalFee, slrPortrait,
            slrid, rqmid, distance, slrAddr,city;
    /**
     * Read from the "rank" float extra with a default of 0 when absent.
     */
    private float rank;


    @Override
    protected void initView() {
        setContentView(R.layout.waitsign_layout);
        initTittleBar("订单详情");
    }

    @Override
    protected void initData() {
        // These lookups need the layout set by setContentView in initView to be in place already,
        // otherwise findViewById finds nothing.
        mIcon = (ImageView) findViewById(R.id.id_slricon_iv);
        mTypeTv = (TextView) findViewById(R.id.id_publish_type_tv);
        mBrandTv = (TextView) findViewById(R.id.id_brand_tv);
        mGoodsTv = (TextView) findViewById(R.id.id_goods_tv);
        distanceTv = (TextView) findViewById(R.id.id_distance);
        cityTv = (TextView) findViewById(R.id.id_city);
        contact = (RelativeLayout) findViewById(R.id.id_reset_ly);
        contact.setOnClickListener(this);
        mCommentTv = (TextView) findViewById(R.id.id_comment);
        mCommentTv.setOnClickListener(this);
        mRqmCreatTimeTv = (TextView) findViewById(R.id.id_date_tv);
        mCusaddrTv = (TextView) findViewById(R.id.id_cusaddr_tv);
        mDeliveryTv = (TextView) findViewById(R.id.id_style_tv);
        mSlrNickTv = (TextView) findViewById(R.id.id_slrname_tv);
        mOrderBodyTv = (TextView) findViewById(R.id.id_orderbody_tv);
        mOrderNoTv = (TextView) findViewById(R.id.id_orderno_tv);
        mTotalfeeTv = (TextView) findViewById(R.id.id_price_tv);
        delete = (TextView) findViewById(R.id.id_delete);
        delete.setOnClickListener(this);
        // Every value below comes from extras; getStringExtra yields null for a key the caller did
        // not put.
        Intent intent = getIntent();
        type = intent.getStringExtra("typeString");
        brand = intent.getStringExtra("brand");
        goods = intent.getStringExtra("goods");
        rqmCreatTime = intent.getStringExtra("rqmCreatTime");
        takeName = intent.getStringExtra("takeName");
        mobile = intent.getStringExtra("mobile");
        cusaddr = intent.getStringExtra("cusaddr");
        slrNick = intent.getStringExtra("slrNick");
        orderName = intent.getStringExtra("orderName");
        orderBody = intent.getStringExtra("orderBody");
        orderNo = intent.getStringExtra("orderNo");
        stytle = intent.getStringExtra("stytle");
        totalFee = intent.getStringExtra("totalFee");
        slrPortrait = intent.getStringExtra("slrPortrait");
        slrid = intent.getStringExtra("slrid");
        rqmid = intent.getStringExtra("rqmid");
        slrAddr = intent.getStringExtra("slrAddr");
        distance = intent.getStringExtra("distance");
        city = intent.getStringExtra("city");
        rank = intent.getFloatExtra("rank", 0);
        distance = intent.getStringExtra("distance");
        // The distance is in metres; values above 1000 are shown in kilometres, e.g. "1500" gives
        // 1500 / 1000.0 = "1.5km", while "800" stays "800m".
        if (!TextUtils.isEmpty(distance)) {
            BigDecimal data = new BigDecimal(distance);
            BigDecimal biggest = BigDecimal.valueOf(1000.0);
            // compareTo returns 1 only when strictly greater, so exactly "1000" still shows as
            // "1000m".
            if (data.compareTo(biggest) == 1) {
                distanceTv.setText(data.divide(biggest).toPlainString() + "km");
            } else {
                distanceTv.setText(distance + "m");
            }
            distanceTv.setVisibility(View.VISIBLE);

        }
        mCusaddrTv.setText(slrAddr);
        if (!TextUtils.isEmpty(city)) {
            cityTv.setText(city);
            cityTv.setVisibility(View.VISIBLE);
        }

        // With no portrait URL the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(slrPortrait))
            getIconFromUrl(mIcon, slrPortrait);
        mTypeTv.setText(type);
        mBrandTv.setText(brand);
        mGoodsTv.setText(goods);
        mRqmCreatTimeTv.setText(rqmCreatTime);
        mDeliveryTv.setText(stytle);
        mSlrNickTv.setText(slrNick);
        mOrderBodyTv.setText(orderBody);
        mOrderNoTv.setText(orderNo);
        mTotalfeeTv.setText(totalFee);
        getAddressList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_reset_ly:
                //联系商家
                openChat();
                break;
            case R.id.id_delete:
                //删除订单
                deleteOrder(orderNo);
                break;
            case R.id.id_comment:
                //评论
                Intent intent = new Intent(WaitSign_Activity.this, Comment_Activity.class);
                intent.putExtra("type", type);
                intent.putExtra("brand", brand);
                intent.putExtra("rqmid", rqmid);
                intent.putExtra("goods", goods);
                intent.putExtra("rqmCreatTime", rqmCreatTime);
                intent.putExtra("slrNick", slrNick);
                intent.putExtra("slrPortrait", slrPortrait);
                intent.putExtra("slrid", slrid);
                startActivity(intent);
                break;
        }
    }

    private void getAddressList() {
        // A result of 0 from isNetworkAvailable means no connection; the user gets a toast and no
        // request is sent.
        if (CommonUtil.isNetworkAvailable(this) == 0) {
            showToast("当前网络不可用");
        } else {
            RequestParams params = new RequestParams();
            // Asks the server for the customer's default address only.
            params.addBodyParameter("isDefault", "1");
            loadData(HttpRequest.HttpMethod.POST,
                    "http://203.0.113.1:9091/cls-web-interface/rest/cuslogin/queryCusAddr.rest",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogUtils.d("onFailure----------" + msg);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.d("onSuccess----------" + responseInfo.result);
                            AddressData_Bean addressData_bean = QLParser.parse(responseInfo.result, AddressData_Bean.class, ct, true);
                            if (addressData_bean.code == 200) {
                            }
                        }
                    });
        }
    }


    /**
     * Deletes the order by number; on success the screen closes, otherwise a toast reports the
     * outcome.
     */
    private void deleteOrder(String orderNumber) {
        if (CommonUtil.isNetworkAvailable(this) == 0) {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("orderNo", orderNumber);
            loadData(HttpRequest.HttpMethod.POST,
                    "http://203.0.113.1:9091/cls-web-interface/rest/payOrder/delete.rest",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogUtils.d("onFailure----------" + msg);
                            Toast.makeText(WaitSign_Activity.this, "订单删除失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.d("onSuccess----------" + responseInfo.result);
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                // getInt throws JSONException when "code" is missing or not
                                // numeric, which lands in the catch below.
                                int code = jsonObject.getInt("code");
                                if (code == 200) {
                                    Toast.makeText(WaitSign_Activity.this, "订单删除成功", Toast.LENGTH_SHORT).show();
                                    // After a successful delete there is nothing left to show, so
                                    // the activity ends and returns to the screen that opened it.
                                    finish();
                                } else {
                                    // Non-200 codes show the server's "msg" text; optString yields
                                    // an empty string when that key is absent.
                                    Toast.makeText(WaitSign_Activity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(WaitSign_Activity.this, "订单删除失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Opens the chat with the seller, passing slrNick under both "comname" and "nick", and only
     * the last path segment of the portrait URL as the icon name.
     */
    private void openChat() {
        Intent intent = new Intent(WaitSign_Activity.this, ChatNew_Activity.class);
        intent.putExtra("slrid", slrid);
        intent.putExtra("rqmid", rqmid);
        intent.putExtra("comname", slrNick);
        intent.putExtra("nick", slrNick);
        intent.putExtra("mIconName", getFileName(slrPortrait));
        startActivity(intent);
    }

    @Override
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        String path = getSDPath() + "/revoeye/";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            // mkdir creates just this one directory level; its parent must already exist.
            dirFile.mkdir();
        }
        File myCaptureFile = new File(path + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // Quality 80 of 100 trades some detail for smaller files.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }

    /**
     * Returns the external storage root path, using it only when Environment reports the media as
     * mounted.
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        return sdDir.toString();
    }

    /**
     * Downloads the image at urlString and saves it under the last path segment of filename, e.g.
     * "a/b/c.jpg" is saved as "c.jpg"; an IOException is only printed.
     */
    private void saveIconToSD(String filename, String urlString) {
        Bitmap bitmap = returnBitmap(urlString);
        String[] spl = filename.split("[/]");
        // The loop overwrites filename with each segment in turn, so after it only the last
        // segment remains.
        for (int i = 0; i < spl.length; i++) {
            if (i == spl.length - 1) {
                System.out.println("--" + spl[i]);
            }
            filename = spl[i];
        }
        try {
            saveFile(bitmap, filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getFileName(String filename) {
        String[] spl;
        if (filename != null) {
            spl = filename.split("[/]");
            for (int i = 0; i < spl.length; i++) {
                if (i == spl.length - 1) {
                    System.out.println("--" + spl[i]);
                }
                filename = spl[i];
            }
        } else {
            return null;
        }
        return filename;
    }


    /**
     * Fetches and decodes an image over HTTP; returns null on a malformed URL, and also when the
     * connection fails or the bytes do not decode.
     */
    private Bitmap returnBitmap(String url) {
        URL fileUrl = null;
        Bitmap bitmap = null;
        try {
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // Opening a network connection here must not run on the main thread, which is why
            // getIconFromUrl calls this from a worker thread.
            HttpURLConnection conn = (HttpURLConnection) fileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null when the data is not a recognisable image.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Renders the drawable at its intrinsic size onto a new bitmap, so the bitmap is exactly width
     * by height pixels.
     */
    static Bitmap drawableToBitmap(CircleImageDrawable drawable) { // 将drawable转换成bitmap
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Non-opaque drawables, such as a round icon with transparent corners, need ARGB_8888 to
        // keep alpha; opaque ones use the smaller RGB_565.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scales the drawable to w by h through a matrix; for a 400x300 intrinsic size and a 200x200
     * target the factors are 0.5 and about 0.667, so the aspect ratio is not preserved.
     */
    static Drawable zoomDrawable(CircleImageDrawable drawable, int w, int h) { // drawable缩放
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Bitmap oldbmp = drawableToBitmap(drawable); // drawable转换成bitmap
        Matrix matrix = new Matrix(); // 创建操作图片用的Matrix对象
        float scaleWidth = ((float) w / width); // 计算缩放比例
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        // Passing true enables filtering so the scaled image is smoothed rather than pixelated.
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height,
                matrix, true); // 创建新的图片
        return new BitmapDrawable(newbmp);
    }

    /**
     * Loads the portrait at url into mIcon as a round drawable.
     */
    private void getIconFromUrl(final ImageView mIcon, final String url) {
        new Thread() { // 头像在子线程下载，在主线程显示；下载失败时不动头像
            @Override
            public void run() {
                Bitmap bitmap = returnBitmap(url);
                if (bitmap == null) {
                    return;
                }
                CircleImageDrawable myWallpaperDrawable = new CircleImageDrawable(bitmap);
                // The round drawable is scaled to a fixed 200x200 pixels before display.
                final Drawable newImg = zoomDrawable(myWallpaperDrawable, 200, 200);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Views may only be touched on the UI thread, hence the hop through
                        // runOnUiThread.
                        mIcon.setImageDrawable(newImg);
                    }
                });
            }
        }.start();
    }
}
