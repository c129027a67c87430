/*
 * Extends ListView so each row can slide left to reveal buttons built by a SwipeMenuCreator.
 * setAdapter wraps the caller's adapter in MenuAdapter, which places each content view in a
 * horizontal MenuRow followed by the menu buttons, so sliding is just scrolling that MenuRow.
 * handleSwipe runs from both onInterceptTouchEvent and onTouchEvent: it records the touched row on
 * down, takes over once a move is mostly horizontal and past the touch slop, and on release snaps
 * the row fully open or shut. mOpenRow tracks the one row left open; it is closed when another row
 * is touched, a button is tapped or the row is rebound. The creator must be set before setAdapter,
 * since wrapping happens only there.
 */
package SwipeMenuView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * ListView whose rows, once a SwipeMenuCreator is set, show their menu items when swiped to the
 * left. Without a creator it is a plain ListView.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    /**
     * Smallest movement in pixels that can count as a swipe.
     */
    private int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * The row's scroll offset at touch down, so dragging an already open row continues from its
     * open position.
     */
    private int mStartScrollX;
    /**
     * mTouchRow is the row under the current gesture; mOpenRow is the single row left open, or
     * null.
     */
    private MenuRow mTouchRow, mOpenRow;
    private boolean mSwiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows of the old adapter are discarded, so any open row is forgotten.
        mOpenRow = null;
        // Without a creator, or with a null adapter, the adapter is passed through unwrapped and
        // rows cannot swipe.
        super.setAdapter(mMenuCreator == null || adapter == null ? adapter : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once swiping, returning true here takes the rest of the gesture from child views; before
        // that, children still get touches.
        return handleSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleSwipe(ev) || super.onTouchEvent(ev);
    }

    /** Returns true while a horizontal swipe of a row owns the gesture. */
    private boolean handleSwipe(MotionEvent ev) {
        if (mMenuCreator == null) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            // Off any row pointToPosition gives -1, so the index is out of range, getChildAt
            // returns null and no row is tracked; views that are not MenuRow are ignored too.
            View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
            // Touching anywhere else closes the open row; touching the open row itself leaves it
            // so it can be dragged shut.
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                mOpenRow.scrollTo(0, 0);
                mOpenRow = null;
            }
            mStartScrollX = mTouchRow == null ? 0 : mTouchRow.getScrollX();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // dx is positive for a leftward drag, the direction that opens the menu.
            float dx = mDownX - ev.getX();
            // A swipe starts only when the horizontal distance exceeds both the slop and the
            // vertical distance. Example: with a slop of 16, moving 30 left and 10 down starts a
            // swipe; 30 left and 40 down leaves it to list scrolling.
            if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop
                    && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                mSwiping = true;
                // A copy of the event marked as cancel makes ListView drop its pending press,
                // click or scroll for this gesture.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onSwipeStart(mTouchRow.position);
                }
            }
            if (mSwiping) {
                // Clamped to 0..menuWidth. Example: a 200 px menu opened (start 200) and dragged
                // 50 px right gives dx -50 and x 150.
                int x = (int) (mStartScrollX + dx);
                mTouchRow.scrollTo(Math.max(0, Math.min(x, mTouchRow.menuWidth)), 0);
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSwiping) {
            mSwiping = false;
            // Opens past half the menu width: with 200 px, a release at 101 snaps open and one at
            // 100 closes.
            boolean open = mTouchRow.getScrollX() > mTouchRow.menuWidth / 2;
            mTouchRow.scrollTo(open ? mTouchRow.menuWidth : 0, 0);
            mOpenRow = open ? mTouchRow : null;
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onSwipeEnd(mTouchRow.position);
            }
            // The release is consumed so ListView does not treat it as an item click.
            return true;
        }
        // Down and moves that are not swipes return false, so normal list handling runs.
        return mSwiping;
    }

    /** One row: the adapter's view, then the menu items beyond the right edge. */
    private class MenuRow extends LinearLayout {
        /**
         * The menu passed to the click listener, so it can tell which menu a button belongs to.
         */
        final SwipeMenu menu;
        final View content;
        /**
         * Updated on every bind; button listeners read it at tap time, so they report the row's
         * current position.
         */
        int position;
        /**
         * Sum of the item widths, which is also the furthest the row may scroll.
         */
        int menuWidth;

        MenuRow(View content, SwipeMenu menu) {
            super(menu.getContext());
            this.menu = menu;
            this.content = content;
            // The content fills the row width, so the menu buttons sit beyond the right edge until
            // the row scrolls.
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                ImageView view = new ImageView(menu.getContext());
                view.setBackgroundDrawable(item.getBackground());
                view.setImageDrawable(item.getIcon());
                view.setScaleType(ImageView.ScaleType.CENTER);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap closes the row before reporting the button's index within the
                        // menu.
                        scrollTo(0, 0);
                        mOpenRow = null;
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(position, MenuRow.this.menu, index);
                        }
                    }
                });
                // Each button takes the row's full height and its own configured width.
                addView(view, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
        }
    }

    /** Wraps the caller's adapter so that every row carries its menu. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter mInner;

        MenuAdapter(ListAdapter inner) {
            mInner = inner;
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mInner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mInner.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast holds because every view this adapter returns is a MenuRow.
            MenuRow row = (MenuRow) convertView;
            // The inner adapter is offered its own earlier content view to recycle, not the
            // MenuRow around it.
            View content = mInner.getView(position, row == null ? null : row.content, parent);
            // A new row with a freshly created menu is built when there is nothing to recycle or
            // the inner adapter returned a different view than the one it was offered.
            if (row == null || row.content != content) {
                SwipeMenu menu = new SwipeMenu(getContext());
                mMenuCreator.create(menu);
                row = new MenuRow(content, menu);
            }
            // A recycled row may have been left open, so it is scrolled shut and no longer tracked
            // as mOpenRow.
            row.scrollTo(0, 0);
            if (row == mOpenRow) {
                mOpenRow = null;
            }
            row.position = position;
            return row;
        }
    }
}
