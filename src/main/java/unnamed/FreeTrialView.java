/*
 * Display operations the free-trial presenter calls for its message, errors, progress and content.
 */
package unnamed;

public interface FreeTrialView extends MvpView {
    void showMessage(String message);

    void showError(String message);

    void hideProgress();

    void showContent();
}
