/*
 * Holder for one adapter row. get inflates a new row and stores the holder in the row's tag, or,
 * for a recycled convertView, returns the holder already stored there. getView caches findViewById
 * results by id in a SparseArray, so each id is looked up at most once per row.
 */
package utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jauker.widget.BadgeView;

/**
 * 通用的列表项 ViewHolder，随 convertView 的 tag 复用
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	public BadgeView badgeView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// With attachToRoot false, the row gets the parent's layout params but is not added to the
		// parent; the adapter returns it instead.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get's reuse path reads this tag, so any convertView passed to get must have been created
		// here.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int position, int layoutId) {
		if (convertView == null) {
			// context, parent and layoutId are used only when inflating; on reuse they are
			// ignored, and position is never used.
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// An id missing from the row is cached as null and keeps returning null.
			mViews.put(viewId, view);
		}
		// Cast to the type the caller assigns to; a wrong type fails with ClassCastException at
		// the call site.
		return (T) view;
	}

	public View getConverView() {
		return mConvertView;
	}
}
