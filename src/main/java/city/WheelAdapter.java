/*
 * Supplies a wheel's items as strings by index, with count and maximum length.
 */
package city;

public interface WheelAdapter {

	int getMaximumLength();

	int getItemsCount();

	String getItem(int index);
}
