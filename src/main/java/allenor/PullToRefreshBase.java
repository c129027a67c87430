/*
 * Lays out a header above a subclass-supplied content view and turns a downward drag at the
 * content's top into a refresh. Touch handling calls startPull to decide, pull to scroll the whole
 * layout and update the header, and release to either snap back or hold the header open and call
 * the listener. Loading more is started by subclasses through startLoading, and callers end each
 * refresh with the matching complete method. While either refresh runs, the header and footer
 * states block new pulls and loads.
 */
package allenor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import allenor.ILoadingLayout.State;

/**
 * Vertical layout of header and refreshable view. The header sits above the visible area
 * (negative padding) and is scrolled in by pulling the refreshable view down at its top (refresh);
 * with scroll loading on, a subclass's footer loads more when the end is reached.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Drag damping: the content moves half as far as the finger.
     */
    private static final float OFFSET_RADIO = 2f;
    private final LoadingLayout mHeaderLayout;
    private final T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;
    private boolean mScrollLoadEnabled;
    private boolean mHasMoreData = true;
    private final int mTouchSlop;
    private float mLastY;
    private boolean mPulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, true);
        mRefreshableView = createRefreshableView(context, attrs);
        // The header's height equals its content size, so the negative top padding set below hides
        // it exactly until the layout is scrolled to a negative Y.
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderLayout.getContentSize()));
        // Height 0 with weight 1 gives the content view all the remaining height.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        setPadding(0, -mHeaderLayout.getContentSize(), 0, 0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    /** Pulling up at the end is not offered: more is loaded by scrolling (setScrollLoadEnabled). */
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
    }

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        // Needs a footer from the subclass; the list subclass creates it only when scroll loading
        // is enabled.
        LoadingLayout footer = getFooterLoadingLayout();
        if (!hasMoreData) {
            footer.setState(State.NO_MORE_DATA);
        } else if (footer.getState() == State.NO_MORE_DATA) {
            footer.setState(State.RESET);
        }
    }

    public void onPullDownRefreshComplete() {
        if (mHeaderLayout.getState() == State.REFRESHING) {
            mHeaderLayout.setState(State.RESET);
            scrollTo(0, 0);
        }
    }

    public void onPullUpRefreshComplete() {
        LoadingLayout footer = getFooterLoadingLayout();
        if (footer.getState() == State.REFRESHING) {
            footer.setState(mHasMoreData ? State.RESET : State.NO_MORE_DATA);
        }
    }

    /** The footer that shows loading more. */
    protected abstract LoadingLayout getFooterLoadingLayout();

    private boolean isRefreshing() {
        return mHeaderLayout.getState() == State.REFRESHING
                || getFooterLoadingLayout().getState() == State.REFRESHING;
    }

    /** Scroll loading: called by subclasses when their end is reached. */
    protected void startLoading() {
        // Starts at most one load at a time, and none after setHasMoreData(false).
        if (mScrollLoadEnabled && mHasMoreData && !isRefreshing()) {
            getFooterLoadingLayout().setState(State.REFRESHING);
            if (mRefreshListener != null) {
                mRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private boolean startPull(float dy) {
        // dy is measured from the last stored Y, which stays at the ACTION_DOWN position until a
        // pull starts, so the slop check applies to the total drag.
        if (Math.abs(dy) <= mTouchSlop || isRefreshing()) {
            return false;
        }
        mPulling = dy > 0 && isReadyForPullDown();
        return mPulling;
    }

    private void pull(float dy) {
        // Example: at scrollY 0 a 60 px drag gives -30; the min with 0 keeps the layout from
        // scrolling past its resting position upward.
        int scrollY = Math.min(getScrollY() - (int) (dy / OFFSET_RADIO), 0);
        scrollTo(0, scrollY);
        int size = mHeaderLayout.getContentSize();
        mHeaderLayout.onPull(-scrollY / (float) size);
        // Past the header height the hint switches to release; with a 60 px header, scrollY -70
        // means RELEASE_TO_REFRESH.
        mHeaderLayout.setState(-scrollY > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
    }

    private void release() {
        mPulling = false;
        // Released before the threshold: hide the header and do nothing else.
        if (mHeaderLayout.getState() != State.RELEASE_TO_REFRESH) {
            mHeaderLayout.setState(State.RESET);
            scrollTo(0, 0);
            return;
        }
        mHeaderLayout.setState(State.REFRESHING);
        // Keeps the header fully visible while the refresh runs; onPullDownRefreshComplete scrolls
        // it back.
        scrollTo(0, -mHeaderLayout.getContentSize());
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
            mPulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulling && startPull(ev.getY() - mLastY)) {
            pull(ev.getY() - mLastY);
            mLastY = ev.getY();
        }
        // Once a pull starts, returning true takes the gesture from the child, so later events
        // come to onTouchEvent.
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPulling = false;
                // Claims the gesture so that MOVE and UP events keep arriving here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPulling || startPull(ev.getY() - mLastY)) {
                    pull(ev.getY() - mLastY);
                    mLastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    release();
                }
                return true;
        }
        return false;
    }
}
