/*
 * Progress and error operations PurchasePresenter calls during a purchase.
 */
package unnamed;

public interface PurchaseView extends MvpView {
    void showProgress(String message);

    void showError(String message);

    void hideProgress();
}
