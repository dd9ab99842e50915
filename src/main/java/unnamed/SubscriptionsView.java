/*
 * Operations the subscriptions presenter uses for progress, errors and the product list.
 */
package unnamed;

public interface SubscriptionsView extends MvpView {
    void showError(String message);

    void showSubscriptions(SkuList skuList);

    void hideProgress();

    void showProgress();
}
