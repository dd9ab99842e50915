/*
 * Lets the fingerprint presenter show an error message on its screen.
 */
package unnamed;

public interface FingerprintView extends MvpView {
	void showError(String str);
}
