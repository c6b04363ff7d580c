/*
 * Stand-in for the spinnerwheel library's WheelVerticalView (antistatic.spinnerwheel): the
 * vertical wheel picker of AbstractWheel.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class WheelVerticalView extends AbstractWheel {

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
