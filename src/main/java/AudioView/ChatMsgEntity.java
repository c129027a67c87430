package AudioView;

import android.graphics.Bitmap;

/**
 * One chat message. msgType "0" is the seller's, "1" mine; contentType 1 text, 2 voice (text is
 * the file, time the seconds), 3 picture (text is the file, or photo the bitmap).
 */
public class ChatMsgEntity {
    private String name;
    /**
     * A null date hides the date line of the row.
     */
    private String date;
    private String text;
    /**
     * Seconds of a voice message, shown as text in the row.
     */
    private String time;
    /**
     * Only "0" marks the seller. Every other value, null included, is shown as mine.
     */
    private String msgType;
    private int contentType;
    /**
     * When set, this is used instead of decoding the file named in text.
     */
    private Bitmap photo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }
}
