/*
 * Contract for the email step: prefill the email, show or hide the password field, set the
 * register hint and email, and show progress.
 */
package unnamed;

public interface SignUpView extends MvpView {

    void setEmail(String value);

    void setPasswordVisible(boolean visible);

    void setRegisterHint(String text);

    void setRegisterEmail(String email);

    void showProgress();

}
