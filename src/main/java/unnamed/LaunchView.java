/*
 * View of the launch screen, which needs only an error dialog with a request code.
 */
package unnamed;

public interface LaunchView extends MvpView {

    void showErrorDialog(String title, String message, int requestCode);
}
