/*
 * Reads and writes the theme id in SecurePreferences, falling back to R.style.Theme1 when none is
 * stored.
 */
package unnamed;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.impl.SecureApp;

public class ThemePreferences {

    public static int getTheme() {
        return SecureApp.getPreferences().getThemeId(R.style.Theme1);
    }

    public static void setTheme(int themeId) {
        SecureApp.getPreferences().setThemeId(themeId);
    }
}
