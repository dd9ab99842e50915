/*
 * Sign-up screen contract adding errors tagged with a request code and an action dialog with a
 * caller-given label and code.
 */
package unnamed;

public interface BaseSignUpView extends ConfirmationView {

    void showError(String message, int requestCode);

    /**
     * The presenter handles ButtonClickEvent request codes 106 and 114, the codes it passes here.
     */
    void showActionDialog(String message, String openExisting, int openExistingAccountRequest);
}
