/*
 * Returns getTotalPaddingRight, which adds any right compound drawable and its padding to the
 * right padding.
 */
package unnamed;

import android.widget.TextView;

public class ViewUtils {

    /**
     * How far the text of a right-aligned TextView stands from the view's right edge.
     */
    public static float getTextOffset(TextView textView) {
        return textView.getTotalPaddingRight();
    }
}
