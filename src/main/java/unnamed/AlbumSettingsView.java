/*
 * Contract the album settings presenter uses to update its screen: cover icon, name and lock
 * summaries, messages, menu refresh, hiding rows and closing.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;

public interface AlbumSettingsView extends MvpView {

    void setCoverIconRes(int resId);

    void setCoverIcon(BitmapDrawable drawable);

    void setNameSummary(String value);

    void showMessage(String s);

    void setPasswordSummary(String value);

    void refreshOptionsMenu();

    void closeScreen();

    void hidePasswordOption();

    void hideCoverOption();
}
