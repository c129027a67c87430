package view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The model row of the car picker; behaves as MyHorizontalScrollView2.
 */
public class MyHorizontalScrollView3 extends MyHorizontalScrollView2 {

    /**
     * Only forwards to the parent constructor; all behavior is MyHorizontalScrollView2's.
     */
    public MyHorizontalScrollView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
