// Stand-in for BadgeView: a count in a small red round badge on the top-right corner of a target view.
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int size = dp(16);
        setMinWidth(size);
        setMinHeight(size);
        setPadding(dp(3), 0, dp(3), 0);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    /** Puts the badge on the target's top-right corner; the target sits in a FrameLayout. */
    public void setTargetView(View target) {
        ((ViewGroup) target.getParent()).addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
