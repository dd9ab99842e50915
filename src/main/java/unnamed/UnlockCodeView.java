/*
 * Display side of the unlock-code screen: hint, inline code error, messages, error dialogs and
 * progress.
 */
package unnamed;

public interface UnlockCodeView extends MvpView {

    void showCodeError(String errorMessage);

    void showErrorDialog(String title, String message, int requestCode);

    void showMessage(String message);

    void showEmailHint(String email);

    void showProgress();

    void hideProgress();
}
