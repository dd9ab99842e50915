package unnamed;

public interface ConfirmationView extends MvpView {

    /**
     * Base of BaseSignUpView. Sign-up presenters pass 101, 102 or 107 here.
     */
    void showErrorDialog(String title, String message, int requestCode);

    void showProgress();

    void hideProgress();
}
