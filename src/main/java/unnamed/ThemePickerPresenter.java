/*
 * Connects a theme picker to stored theme preferences. A static map pairs twelve view ids with
 * styles; onViewReady highlights the view of the stored theme, and selectTheme stores a new one
 * and recreates the activity.
 */
package unnamed;

import android.os.Bundle;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.mvp.MVPActivity;

import java.util.HashMap;
import java.util.Map;

public class ThemePickerPresenter extends BasePresenter<ThemePickerView> {

    // Maps the picker's view ids to the theme styles they apply.
    static final Map<Integer, Integer> themeMap = new HashMap<>();

    static {
        themeMap.put(R.id.theme1, R.style.Theme1);
        themeMap.put(R.id.theme2, R.style.Theme2);
        themeMap.put(R.id.theme3, R.style.Theme3);
        themeMap.put(R.id.theme4, R.style.Theme4);
        themeMap.put(R.id.theme5, R.style.Theme5);
        themeMap.put(R.id.theme6, R.style.Theme6);
        themeMap.put(R.id.theme7, R.style.Theme7);
        themeMap.put(R.id.theme8, R.style.Theme8);
        themeMap.put(R.id.theme9, R.style.Theme9);
        themeMap.put(R.id.theme10, R.style.Theme10);
        themeMap.put(R.id.theme11, R.style.Theme11);
        themeMap.put(R.id.theme12, R.style.Theme12);
    }

    public ThemePickerPresenter(MVPActivity activity) {
        super(activity);
    }

    @Override
    protected void onViewReady(ThemePickerView view, Bundle savedState) {
        // Reverse lookup over the map; a stored theme not among the twelve styles falls back to
        // highlighting theme1.
        int themeId = ThemePreferences.getTheme();
        int viewId = R.id.theme1;
        for (Map.Entry<Integer, Integer> entry : themeMap.entrySet()) {
            if (entry.getValue() == themeId) {
                viewId = entry.getKey();
                break;
            }
        }
        view.highlightTheme(viewId);
    }

    public void closeThemePicker() {
        getView().dismiss();
    }

    public void selectTheme(int viewId) {
        // viewId must be a key of themeMap, since the lookup is unboxed to int. Storing before
        // recreate() lets the rebuilt activity and its onViewReady read the new theme.
        int themeId = themeMap.get(viewId);
        ThemePreferences.setTheme(themeId);
        getActivity().recreate();
    }
}
