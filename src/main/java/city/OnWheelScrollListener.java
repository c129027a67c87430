/*
 * Notifies listeners when a WheelView starts and when it finishes scrolling.
 */
package city;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
