/*
 * Notifies listeners when a WheelView's value changes, giving old and new values.
 */
package city;

public interface OnWheelChangedListener {
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
