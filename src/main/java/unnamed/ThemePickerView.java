/*
 * Picker view: marks the chosen theme's view id and closes itself.
 */
package unnamed;

public interface ThemePickerView extends MvpView {

    void highlightTheme(int viewId);

    void dismiss();
}
