/*
 * A simpler variant with no click or position callbacks, where the caller's count sets how many
 * adapter items are built.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal row showing the first count items of an adapter, one child each.
 */
public class MyHorizontalScrollView2 extends HorizontalScrollView {
    private final LinearLayout mContainer;

    public MyHorizontalScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        addView(mContainer);
    }

    public void initDatas(Adapter adapter, int count) {
        mContainer.removeAllViews();
        // count is not checked against adapter.getCount(), so callers must pass no more than that
        // many.
        for (int i = 0; i < count; i++) {
            // A null convertView makes the adapter inflate a fresh view for each item.
            mContainer.addView(adapter.getView(i, null, mContainer));
        }
        // Each rebuild starts scrolled to the left edge.
        scrollTo(0, 0);
    }
}
