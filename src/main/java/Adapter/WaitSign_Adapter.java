/*
 * Fills each list row from an order bean and returns that row to the list. The row shows the
 * seller portrait downloaded over HTTP, the city, the distance, category names looked up in a
 * local SQLite helper, the price, the date, and styling chosen by the request type. Tapping the
 * delete icon opens a confirmation dialog that passes the order number to a callback. Tapping the
 * row opens WaitSign_Activity with the bean's fields and finishes the current activity. The
 * remaining methods save a bitmap to external storage, pull a file name out of a path, and convert
 * or scale a CircleImageDrawable for the portrait.
 */
package Adapter;

import DbUtils.MySQLiteHelper;
import DbUtils.ServiceCategory;

import ViewBean.WaitSignItem_Bean;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import callBack.DeleteOrder_Callback;

import selvezo.ctx.com.selvezo.Activity.WaitSign_Activity;

import com.jalvanor.selvezo.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import utils.CircleImageDrawable;
import utils.ViewHolder;

public class WaitSign_Adapter extends BaseAdapter {
    /**
     * The list passed in is used as it is; getCount, getItem and getView all index into it, so the
     * owner's changes show once the list redraws.
     */
    private List<WaitSignItem_Bean> mDatas;
    private Activity mContext;
    /**
     * Created once per adapter and queried on every bind to turn the order's scid into display
     * names.
     */
    private MySQLiteHelper helper;
    /**
     * Receives the order number after the user confirms deletion; the adapter itself never removes
     * anything from mDatas.
     */
    DeleteOrder_Callback callback;
    public WaitSign_Adapter(Activity context, List<WaitSignItem_Bean> datas, DeleteOrder_Callback callback) {
        mDatas = datas;
        this.mContext = context;
        helper = new MySQLiteHelper(context);
        this.callback = callback;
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
        // The position doubles as the id, so ids shift whenever items before a row are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // List rows come back through convertView for reuse, so every view touched below is set on
        // each bind or it keeps the previous order's state.
        final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, position, R.layout.item_waitsign);
        final WaitSignItem_Bean bean = mDatas.get(position);
        String cnname = "";
        String engname = "";
        final TextView type = viewHolder.getView(R.id.id_publish_type_tv);
        final TextView brand = viewHolder.getView(R.id.id_brand_tv);
        final TextView goods = viewHolder.getView(R.id.id_goods_tv);
        final TextView date = viewHolder.getView(R.id.id_date_tv);
        final TextView place = viewHolder.getView(R.id.id_place);
        ImageView status = viewHolder.getView(R.id.id_next_ig);
        ImageView delete = viewHolder.getView(R.id.id_delete_ig);
        final TextView sign = viewHolder.getView(R.id.id_sign_tv);
        final TextView caretype = viewHolder.getView(R.id.id_cartype);
        TextView dot2 = viewHolder.getView(R.id.id_dot2_tv);
        TextView dot1 = viewHolder.getView(R.id.id_dot1_tv);
        ImageView icon = viewHolder.getView(R.id.id_icon_iv);
        TextView comname = viewHolder.getView(R.id.id_comname_tv);
        TextView ordername = viewHolder.getView(R.id.id_ordername_tv);
        TextView price = viewHolder.getView(R.id.id_price_tv);
        // Place starts hidden on each bind and is shown only when the bean has a city.
        place.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(bean.getSlrPortrait())) {
            // The portrait is downloaded and decoded on a worker thread every time a row is bound.
            // Nothing is cached between binds.
            getIconFromUrl(icon, bean.getSlrPortrait());
        }
        if (!TextUtils.isEmpty(bean.getCity())) {
            place.setText(bean.city);
            place.setVisibility(View.VISIBLE);
        }
        // Distance is treated as metres. compareTo == 1 means strictly greater than 1000, so
        // "1500" becomes 1.5 and shows "1.5km", while "1000" and "800" show "1000m" and "800m". A
        // non-numeric distance makes the BigDecimal constructor throw NumberFormatException.
        if (!TextUtils.isEmpty(bean.getDistance())) {
            BigDecimal bigDecimal = new BigDecimal(bean.getDistance());
            BigDecimal divisor = BigDecimal.valueOf(1000.0);
            if (bigDecimal.compareTo(divisor) == 1) {
                sign.setText(bigDecimal.divide(divisor).toPlainString() + "km");
            } else {
                sign.setText(bean.getDistance() + "m");
            }
        }
        // The comname view shows the seller id as text.
        comname.setText(String.valueOf(bean.getSlrid()));
        ordername.setText(bean.getOrderName());
        price.setText(String.valueOf(bean.getTotalFee()));
        // These are cleared first so a reused row shows no names when the lookups below find
        // nothing.
        goods.setText("");
        brand.setText("");
        // scid must parse as an int, or parseInt throws NumberFormatException and the bind fails.
        // sc supplies the goods text, and sp supplies only the pid used for the brand lookup.
        ServiceCategory sc = helper.findOneByScid(Integer.parseInt(bean.getScid()));
        ServiceCategory sp = helper.findPidByScid(Integer.parseInt(bean.getScid()));
        if (sc != null) {
            goods.setText(sc.cnname);
            cnname = sc.cnname;
        }
        if (sp != null) {
            // Second lookup step: the pid from sp selects the record whose cnname becomes both the
            // brand text and engname.
            ServiceCategory sd = helper.findParentNameByScid(sp.pid);
            if (sd != null) {
                brand.setText(sd.cnname);
                engname = sd.cnname;
            }
        }
        if (!TextUtils.isEmpty(bean.getDistance())) {
            if (bean.getDistance().contains(".")) {
            }
        }
        if (!TextUtils.isEmpty(bean.getCity())) {
            place.setText(bean.getCity());
        }
        // A fresh listener replaces the old one on every bind, so it always holds the bean of the
        // order the row shows now.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确认删除吗?");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the order number leaves the adapter; the callback decides what
                        // deletion does, and the dialog closes afterwards.
                        callback.deleteOder(bean.getOrderNo());
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // rqmType is turned into a string so that each value from "1" to "10" picks an icon, a
        // label, a background, and which of brand, goods, caretype and the two dots are visible.
        // Any other value matches no case, so those views keep what the row last showed.
        switch (String.valueOf(bean.getRqmType())) {
            case "1":
                type.setText("买车");
                status.setImageResource(R.drawable.records_newcar_normal);
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_blue);
                caretype.setText("新车");
                caretype.setVisibility(View.VISIBLE);
                brand.setVisibility(View.VISIBLE);
                goods.setVisibility(View.VISIBLE);
                dot1.setVisibility(View.VISIBLE);
                dot2.setVisibility(View.VISIBLE);
                break;
            case "2":
                status.setImageResource(R.drawable.records_usedcar_normal);
                type.setText("买车");
                caretype.setText("二手");
                goods.setVisibility(View.VISIBLE);
                brand.setVisibility(View.VISIBLE);
                caretype.setVisibility(View.VISIBLE);
                dot1.setVisibility(View.VISIBLE);
                dot2.setVisibility(View.VISIBLE);
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_orange);
                break;
            // Cases 3, 4 and 10 hide brand, goods and both dots, and show the looked-up cnname in
            // caretype instead.
            case "3":
                status.setImageResource(R.drawable.records_parts_normal);
                type.setText("轮胎");
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_red);
                goods.setVisibility(View.GONE);
                brand.setVisibility(View.GONE);
                caretype.setVisibility(View.VISIBLE);
                caretype.setText(cnname);
                dot2.setVisibility(View.GONE);
                dot1.setVisibility(View.GONE);
                break;
            case "4":
                status.setImageResource(R.drawable.records_articles_normal);
                type.setText("机油");
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_blue);
                goods.setVisibility(View.GONE);
                brand.setVisibility(View.GONE);
                caretype.setText(cnname);
                dot2.setVisibility(View.GONE);
                caretype.setVisibility(View.VISIBLE);
                dot1.setVisibility(View.GONE);
                break;
            // Cases 5 to 9 hide caretype, brand, goods and both dots, leaving only the type label,
            // the icon and the background.
            case "5":
                status.setImageResource(R.drawable.records_rescue_normal);
                type.setText("救援");
                caretype.setVisibility(View.GONE);
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_red);
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                brand.setVisibility(View.GONE);
                goods.setVisibility(View.GONE);
                break;
            case "6":
                status.setImageResource(R.drawable.records_repair_normal);
                type.setText("维修");
                caretype.setVisibility(View.GONE);
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_blue);
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                brand.setVisibility(View.GONE);
                goods.setVisibility(View.GONE);
                break;
            case "7":
                status.setImageResource(R.drawable.records_care_normal);
                type.setText("保养");
                caretype.setVisibility(View.GONE);
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_orange);
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                brand.setVisibility(View.GONE);
                goods.setVisibility(View.GONE);
                break;
            case "8":
                status.setImageResource(R.drawable.records_refit_normal);
                type.setText("改装");
                caretype.setVisibility(View.GONE);
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_yellow);
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                brand.setVisibility(View.GONE);
                goods.setVisibility(View.GONE);
                break;
            case "9":
                status.setImageResource(R.drawable.records_facial_normal);
                type.setText("美容");
                caretype.setVisibility(View.GONE);
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_blue);
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                brand.setVisibility(View.GONE);
                goods.setVisibility(View.GONE);
                break;
            case "10":
                status.setImageResource(R.drawable.records_insurance_normal);
                type.setText("保险");
                goods.setVisibility(View.GONE);
                caretype.setText(cnname);
                dot2.setVisibility(View.GONE);
                brand.setVisibility(View.GONE);
                dot1.setVisibility(View.GONE);
                caretype.setVisibility(View.VISIBLE);
                viewHolder.getConverView().setBackgroundResource(R.drawable.records_list_blue);
                break;

        }
        // Brand and goods are written again after the switch only when both lookups gave a name;
        // the texts are the same ones set from the lookups above.
        if(!TextUtils.isEmpty(engname)){
            if (!TextUtils.isEmpty(cnname)) {
                brand.setText(engname);
                goods.setText(cnname);
            }
        }
        // The detail screen receives the texts that type, brand and goods hold at click time, so
        // it gets the labels exactly as the row shows them. The hosting activity is then finished,
        // so it leaves the back stack.
        viewHolder.getConverView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WaitSign_Activity.class);
                intent.putExtra("typeInt", bean.rqmType);
                intent.putExtra("typeString", type.getText().toString());
                intent.putExtra("brand", brand.getText().toString());
                intent.putExtra("goods", goods.getText().toString());
                intent.putExtra("rqmCreatTime", bean.rqmCreateTime);
                intent.putExtra("cusNick", bean.cusNick);
                intent.putExtra("mobile", bean.mobile);
                intent.putExtra("cusaddr", bean.cusaddr);
                intent.putExtra("takeName", bean.takeName);
                intent.putExtra("distance", bean.distance);
                intent.putExtra("city", bean.city);
                intent.putExtra("rank", bean.rank);
                intent.putExtra("slrAddr", bean.slrAddr);
                // stytle values 0, 1 and 2 become express delivery, customer pick-up and home
                // delivery; any other value adds no stytle extra.
                switch (bean.stytle) {
                    case 0:
                        intent.putExtra("stytle", "快递");
                        break;
                    case 1:
                        intent.putExtra("stytle", "客户自提");
                        break;
                    case 2:
                        intent.putExtra("stytle", "送货上门");
                        break;
                }
                intent.putExtra("slrNick", bean.slrNick);
                intent.putExtra("totalFee", String.valueOf(bean.totalFee));
                intent.putExtra("orderBody", bean.orderBody);
                intent.putExtra("orderBody", bean.orderBody);
                intent.putExtra("orderName", bean.orderName);
                intent.putExtra("orderNo", bean.orderNo);
                intent.putExtra("slrPortrait", bean.slrPortrait);
                intent.putExtra("slrid", bean.slrid);
                intent.putExtra("rqmid", bean.rqmid);
                intent.putExtra("distance", bean.distance);
                mContext.startActivity(intent);
                mContext.finish();
            }
        });

        // Only the first ten characters of rqmCreateTime are kept, so that string must be at least
        // ten characters long or substring throws.
        date.setText(bean.getRqmCreateTime().substring(0, 10));
        return viewHolder.getConverView();
    }

    /***
     * 保存文件
     *
     * @throws IOException
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        // Files go into a revoeye folder under the external storage root. mkdir creates only that
        // last level, and a file already there with the same name is overwritten.
        String path = getSDPath() + "/revoeye/";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(path + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // Writes the bitmap as JPEG at quality 80 through the buffered file stream, which is then
        // flushed and closed.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }

    /**
     * 获得SD卡根目录路径
     */
    public static String getSDPath() {
        File sdDir = null;
        // The storage root is read only when the external storage state equals MEDIA_MOUNTED.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        return sdDir.toString();
    }

    private void saveIconToSD(String filename, String url) {
        // Downloads on the calling thread through returnBitmap. The loop then leaves filename as
        // the last '/'-separated segment, so "a/b/c.jpg" is saved as c.jpg.
        Bitmap photo = returnBitmap(url);
        String[] parts = filename.split("[/]");
        for (int i = 0; i < parts.length; i++) {
            if (i == parts.length - 1) {
                System.out.println("--" + parts[i]);
            }
            filename = parts[i];
        }
        try {
            saveFile(photo, filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文件名
     */
    public String getFileName(String fileName) {
        // Null input returns null; otherwise the loop keeps the segment after the last '/'. split
        // drops trailing empty strings, so "a/b/" gives "b".
        String name = null;
        if (fileName != null) {
            String[] parts = fileName.split("[/]");
            for (int i = 0; i < parts.length; i++) {
                if (i == parts.length - 1) {
                    System.out.println("--" + parts[i]);
                }
                fileName = parts[i];
            }
            name = fileName;
        }
        return name;
    }

    //加載图片
    private Bitmap returnBitmap(String url) {
        URL fileUrl = null;
        Bitmap bitmap = null;
        try {
            // A malformed URL returns null, as a failed download does.
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // This HTTP request blocks, so it must run off the main thread, as it does in
            // getIconFromUrl. An IOException during connect or read leaves bitmap null, and
            // decodeStream also returns null for data it cannot decode.
            HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Renders the drawable at its intrinsic size into a new bitmap. It uses ARGB_8888 to keep
     * transparency unless the drawable reports OPAQUE, and RGB_565 in that case. Intrinsic width
     * and height must be positive for createBitmap to succeed.
     */
    static Bitmap drawableToBitmap(CircleImageDrawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scales x and y by separate factors, so the aspect ratio is not kept. For example, a 400x300
     * drawable zoomed to 200x200 uses factors of 0.5 and about 0.667.
     */
    static Drawable zoomDrawable(CircleImageDrawable drawable, int w, int h) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(drawable); // drawable 转换成 bitmap
        Matrix matrix = new Matrix(); // 创建操作图片用的 Matrix 对象
        float scaleWidth = ((float) w / width); // 计算缩放比例
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight); // 设置缩放比例
        // Passing true turns on filtering, which smooths the scaled pixels.
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true); // 建立新的 bitmap ，其内容是对原 bitmap 的缩放后的图
        return new BitmapDrawable(newbmp);
    }

    private void getIconFromUrl(final ImageView imageView, final String url) {
        // The row remembers the last URL bound to it, so a late download for an earlier order
        // does not overwrite the portrait of the order the row shows now.
        imageView.setTag(url);
        // A new thread starts on every bind, and nothing stops it when the row is reused; the tag
        // check below keeps its result off the wrong order.
        new Thread() {
            @Override
            public void run() {
                Bitmap photo = returnBitmap(url);
                // A failed or undecodable download leaves the ImageView showing whatever it had
                // before.
                if (photo != null) {
                    CircleImageDrawable drawable = new CircleImageDrawable(photo);
                    final Drawable portrait = zoomDrawable(drawable, 200, 200);
                    // Views may only be changed on the main thread, so the finished drawable is
                    // posted there before it is set.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageDrawable(portrait);
                            }
                        }
                    });
                }
            }
        }.start();
    }
}
