package city;

import android.content.Context;
import android.view.View;

/**
 * The wheel that the city wheel listener interfaces name.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }
}
