package unnamed;

/**
 * View for the code screen; error methods carry a request code.
 */
public interface CodeConfirmView extends MvpView {
    void showErrorDialog(String title, String message, int requestCode);

    void showError(String message, int requestCode);

    void showEmail(String email);

    void showCancelableLoading();

    void showLoading();

    void hideLoading();
}
