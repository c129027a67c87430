package city;

/**
 * The wheel that the city wheel listener interfaces name.
 */
public class WheelView {
}
