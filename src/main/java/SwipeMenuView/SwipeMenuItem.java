/*
 * Describes one swipe-menu button with a background, an icon and a width in pixels; MenuRow adds
 * the widths together to know how far a row can slide.
 */
package SwipeMenuView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: background, width in px and icon.
 */
public class SwipeMenuItem {
    private Context mContext;
    private Drawable mBackground;
    private Drawable mIcon;
    /**
     * Stays 0 unless set, which gives a button with no width.
     */
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setIcon(int resId) {
        // Resolved from the context's resources at call time, so the resource id must exist when
        // this is called.
        mIcon = mContext.getResources().getDrawable(resId);
    }

    public Drawable getIcon() {
        return mIcon;
    }
}
