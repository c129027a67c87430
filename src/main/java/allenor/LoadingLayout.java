/*
 * Shows a pull-to-refresh hint and an optional last-updated time, inflated from a layout into this
 * frame. The same class serves as header or footer, and only the default hint text differs. The
 * owning pull layout drives it through setState, onPull and getContentSize.
 */
package allenor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvanor.selvezo.R;

/**
 * Header (pull down) or load-more footer of a PullToRefreshBase: a hint text for the
 * current state and, on the header, the last update time.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private final boolean mHeader;
    private final TextView mHintView;
    private final TextView mTimeView;
    private State mState = State.NONE;

    public LoadingLayout(Context context, boolean header) {
        super(context);
        mHeader = header;
        // Inflates into this view, so the two text views can only be looked up after this line.
        LayoutInflater.from(context).inflate(R.layout.widget_loading_layout, this);
        mHintView = (TextView) findViewById(R.id.id_loading_hint);
        mTimeView = (TextView) findViewById(R.id.id_loading_time);
        setState(State.RESET);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mTimeView.setText("最后更新：" + label);
        mTimeView.setVisibility(View.VISIBLE);
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public void setState(State state) {
        mState = state;
        switch (state) {
            case RELEASE_TO_REFRESH:
                mHintView.setText("松开刷新");
                break;
            case REFRESHING:
                mHintView.setText("正在加载...");
                break;
            case NO_MORE_DATA:
                mHintView.setText("没有更多了");
                break;
            default:
                // Covers every other state, such as RESET and PULL_TO_REFRESH.
                mHintView.setText(mHeader ? "下拉刷新" : "上拉加载更多");
                break;
        }
    }

    @Override
    public int getContentSize() {
        return getResources().getDimensionPixelSize(R.dimen.widget_loading_height);
    }

    @Override
    public void onPull(float scale) {
        // Fades the hint in while pulling: scale 0 gives alpha 0.3, scale 0.5 gives 0.8, and 0.7
        // or more is fully opaque.
        mHintView.setAlpha(Math.min(1f, 0.3f + scale));
    }
}
