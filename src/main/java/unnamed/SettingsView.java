package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Calls a settings presenter makes on its screen: account icon, private-cloud summary, replaying
 * the pending click, and unlock-albums visibility.
 */
public interface SettingsView extends MvpView {
    void setAccountIcon(Drawable icon);

    void setPrivateCloudSummary(String summary);

    void openPendingPreference();

    void setUnlockVisible(boolean visible);
}
