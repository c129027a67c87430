/*
 * Builds its row inside one LinearLayout child and keeps mCurrentIndex, the position last
 * reported, so the listener fires only when the first visible item changes. initDatas rebuilds the
 * row, resets the scroll and the index, and reports at once. onScrollChanged runs the same check
 * on every scroll step. Item taps are wired only if a click listener is set before initDatas; the
 * field is read at tap time, so a later replacement listener is the one called.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal row with one child per adapter item; tells its listener which item is the first
 * visible one, after initDatas and whenever scrolling changes it.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface CurrentImageChangeListener {
        void onCurrentImgChanged(int position, View viewIndicator);
    }

    public interface OnItemClickListener {
        void onClick(View view, int pos);
    }

    private final LinearLayout mContainer;
    private CurrentImageChangeListener mListener;
    private OnItemClickListener mOnClickListener;
    /**
     * -1 means nothing has been reported yet; no child index equals it, so the first check on a
     * non-empty row always reports.
     */
    private int mCurrentIndex = -1;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        // HorizontalScrollView accepts only one direct child, so all items live in mContainer.
        addView(mContainer);
    }

    public void setCurrentImageChangeListener(CurrentImageChangeListener listener) {
        mListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnClickListener = listener;
    }

    public void initDatas(Adapter adapter) {
        mContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh view for every item.
            final View view = adapter.getView(i, null, mContainer);
            // A per-iteration copy of i, so each click reports its own position.
            final int pos = i;
            // An item view that handles its own taps keeps them.
            if (mOnClickListener != null && !view.hasOnClickListeners()) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the item view itself, not v.
                        mOnClickListener.onClick(view, pos);
                    }
                });
            }
            mContainer.addView(view);
        }
        // Rebuilt content starts at the left edge.
        scrollTo(0, 0);
        // Resetting before notifying makes the listener hear about position 0 even if 0 was
        // already current before the rebuild.
        mCurrentIndex = -1;
        notifyCurrent();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        notifyCurrent();
    }

    private void notifyCurrent() {
        // With an empty row nothing is reported and mCurrentIndex keeps its value.
        if (mContainer.getChildCount() == 0) {
            return;
        }
        int index = 0;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            // The first child whose right edge lies past the scroll offset is at least partly
            // visible. With 100 px children and scrollX 150, child 0 ends at 100 and child 1 at
            // 200, so index is 1; if no child qualifies, index stays 0.
            if (mContainer.getChildAt(i).getRight() > getScrollX()) {
                index = i;
                break;
            }
        }
        // Scroll events within the same item do not repeat the callback.
        if (index != mCurrentIndex) {
            mCurrentIndex = index;
            if (mListener != null) {
                mListener.onCurrentImgChanged(index, mContainer.getChildAt(index));
            }
        }
    }
}
