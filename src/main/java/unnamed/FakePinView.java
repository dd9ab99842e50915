/*
 * Calls a fake PIN presenter makes to update its settings screen.
 */
package unnamed;

public interface FakePinView extends MvpView {
    void disableFakePin(boolean show);

    void setFakePinTitle(int titleResId);

    void setAccountSummary(int textResId);
}
