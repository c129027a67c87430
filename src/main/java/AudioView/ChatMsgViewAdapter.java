/*
 * Renders chat messages in two row layouts chosen by msgType: "0" uses the left layout with the
 * seller's head image, anything else the right layout with none. The seller icon is decoded once
 * in the constructor from a file under the SD card's revoeye folder. getView first clears the
 * row's click listeners, then shows a picture for contentType 3, a voice label whose tap plays its
 * file through one shared MediaPlayer for 2, and plain text otherwise. Pictures are decoded small
 * for the row and again larger on tap for ChatDialog.
 */
package AudioView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvanor.selvezo.R;

import java.util.List;

import selvezo.ctx.com.selvezo.Activity.Base_Acitvity;
import selvezo.ctx.com.selvezo.Activity.ChatDialog;

/**
 * Chat rows: the seller's on the left with the seller's portrait, mine on the right. Text, voice
 * (seconds; a tap plays the file) or picture (a tap opens it in ChatDialog).
 */
public class ChatMsgViewAdapter extends BaseAdapter {
    /**
     * getItemViewType returns these values and getViewTypeCount reports two, so ListView only
     * passes back a convertView inflated from the matching layout.
     */
    private static final int TYPE_SELLER = 0;
    private static final int TYPE_MINE = 1;
    private Context mContext;
    private List<ChatMsgEntity> mDatas;
    private Bitmap mSellerIcon;
    /**
     * One player for the whole adapter; starting a new clip releases the previous one first.
     */
    private MediaPlayer mPlayer;

    public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> datas, String iconName) {
        mContext = context;
        mDatas = datas;
        if (iconName != null) {
            // Decoded once here; if the file cannot be read decodeFile returns null and seller
            // rows show no head image.
            mSellerIcon = BitmapFactory.decodeFile(Base_Acitvity.getSDPath() + "/revoeye/" + iconName);
        }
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
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any msgType other than "0", including null, counts as mine.
        return "0".equals(mDatas.get(position).getMsgType()) ? TYPE_SELLER : TYPE_MINE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChatMsgEntity entity = mDatas.get(position);
        boolean seller = getItemViewType(position) == TYPE_SELLER;
        // Reuse needs no layout check, because the two view types keep left and right rows apart.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    seller ? R.layout.widget_chat_item_left : R.layout.widget_chat_item_right, parent, false);
        }
        TextView dateTv = (TextView) convertView.findViewById(R.id.id_chat_date);
        TextView nameTv = (TextView) convertView.findViewById(R.id.id_chat_name);
        TextView textTv = (TextView) convertView.findViewById(R.id.id_chat_text);
        ImageView headIv = (ImageView) convertView.findViewById(R.id.id_chat_head);
        ImageView picIv = (ImageView) convertView.findViewById(R.id.id_chat_pic);
        dateTv.setText(entity.getDate());
        // A null date hides the date line, so it appears only on messages that carry a date.
        dateTv.setVisibility(entity.getDate() == null ? View.GONE : View.VISIBLE);
        nameTv.setText(entity.getName());
        headIv.setImageBitmap(seller ? mSellerIcon : null);
        // Both listeners are cleared because a recycled row may have been a voice or picture
        // message before.
        textTv.setOnClickListener(null);
        picIv.setOnClickListener(null);
        if (entity.getContentType() == 3) {
            // A bitmap set on the entity comes first; otherwise text is treated as a file path and
            // decoded to about 300 px for the row.
            final Bitmap bitmap = entity.getPhoto() != null ? entity.getPhoto() : decode(entity.getText(), 300);
            textTv.setVisibility(View.GONE);
            picIv.setVisibility(View.VISIBLE);
            picIv.setImageBitmap(bitmap);
            picIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decoded again at about 1280 px on each tap instead of reusing the smaller
                    // row bitmap.
                    Bitmap big = entity.getPhoto() != null ? entity.getPhoto() : decode(entity.getText(), 1280);
                    new ChatDialog(mContext, big).show();
                }
            });
        } else {
            picIv.setVisibility(View.GONE);
            textTv.setVisibility(View.VISIBLE);
            if (entity.getContentType() == 2) {
                // Shows the recorded seconds followed by a double quote, for example time "5"
                // displays as the voice label then 5".
                textTv.setText("语音 " + entity.getTime() + "\"");
                textTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // text holds the voice file path for contentType 2.
                        play(entity.getText());
                    }
                });
            } else {
                textTv.setText(entity.getText());
            }
        }
        return convertView;
    }

    /** Decodes an image file with its longer side brought down to about maxSize pixels. */
    private static Bitmap decode(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size is the whole-number ratio of the longer side to maxSize, never below 1.
        // Example: a 4000x3000 file with maxSize 300 gives 13, and the decoder may round that down
        // to a power of two, 8, giving about 500x375. An unreadable file leaves the sizes at -1,
        // so the value clamps to 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / maxSize);
        // Turned back off so the second pass actually decodes pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private void play(String path) {
        // Releasing first stops any clip still playing, so only one plays at a time.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            // prepare is synchronous; any failure, such as an unreadable path, shows a toast and
            // leaves the player unstarted.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            Toast.makeText(mContext, "播放失败", Toast.LENGTH_SHORT).show();
        }
    }
}
