/*
 * Screen operations that SignInPresenter invokes to show errors, icons, PIN resets and sign-up.
 */
package unnamed;

public interface SignInView extends ErrorView {

	void showError(String message);

	void setIcon(int icon);

	void resetPinInput();

	void showSignUp();
}
