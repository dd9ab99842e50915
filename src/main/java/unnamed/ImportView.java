/*
 * Progress, message and progress-visibility calls used during an import.
 */
package unnamed;

public interface ImportView extends MvpView {
    void setProgressValue(int value);

    void showMessage(String message);

    void showProgress();

    void hideProgress();
}
