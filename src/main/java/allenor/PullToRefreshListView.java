package allenor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView made in code. With scroll loading on, a footer row at the
 * end of the list shows the load-more state, and reaching it asks for the next page.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
    private LoadingLayout mLoadMoreLayout;
    /**
     * Starts at 0, so an onScroll at position 0 does not trigger a load.
     */
    private int mLastFirstVisible;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set here because the list only exists once the super constructor has run.
        getRefreshableView().setOnScrollListener(this);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        // The footer is created and added only once, however often scroll loading is switched on.
        if (scrollLoadEnabled && mLoadMoreLayout == null) {
            mLoadMoreLayout = new LoadingLayout(getContext(), false);
            // Added as a non-selectable footer row.
            getRefreshableView().addFooterView(mLoadMoreLayout, null, false);
        }
    }

    @Override
    protected LoadingLayout getFooterLoadingLayout() {
        return mLoadMoreLayout;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        // With no rows on screen the list counts as at its top, so an empty list can still be
        // pulled to refresh.
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // Position 0 alone is not enough: the first row must also sit fully below the list's top
        // padding.
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    /** The last row (the load-more footer) is on screen and there are data rows above it. */
    private boolean isLastRowVisible() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        // With a footer, getAdapter returns the wrapping adapter, so getCount() - 1 is the footer
        // row, while isEmpty looks only at the data rows.
        return adapter != null && !adapter.isEmpty() && listView.getLastVisiblePosition() >= adapter.getCount() - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts once the finger is up (idle or fling), not during a touch scroll.
        if (scrollState != SCROLL_STATE_TOUCH_SCROLL && isLastRowVisible()) {
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a change of position counts, so a relayout after an empty page does not load again.
        if (firstVisibleItem != mLastFirstVisible) {
            mLastFirstVisible = firstVisibleItem;
            if (isLastRowVisible()) {
                startLoading();
            }
        }
    }
}
