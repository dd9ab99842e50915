/*
 * Shows or hides the soft keyboard for a given view through the InputMethodManager system service.
 * Showing first moves focus to the view; hiding needs only the view's window token.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void showKeyboard(View view) {
        // The one-argument form uses SHOW_IMPLICIT.
        showKeyboard(view, false);
    }

    /**
     * With forced the keyboard shows even when the view has no focus yet.
     */
    public static void showKeyboard(View view, boolean forced) {
        // Focus is requested first because showSoftInput acts on the view that is to receive the
        // typed input.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, forced ? InputMethodManager.SHOW_FORCED : InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
