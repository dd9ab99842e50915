/*
 * Loads and shows the subscription products for sale in two steps. SubscriptionListTask supplies
 * the product ids, and SkuDetailsQuery turns them into an SkuList that is cached in subscriptions
 * and passed to the view. saveState writes that cache into the Bundle under "subscriptions" and
 * restoreState reads it back, so a recreated screen shows the products without reloading. Each
 * failure hides progress before showing an error.
 */
package unnamed;

import android.os.Bundle;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.inapp.model.Sku;
import com.belrelix.securedocs.core.model.SubscriptionList;
import com.belrelix.securedocs.core.mvp.MVPActivity;

import java.util.ArrayList;

public class SubscriptionsPresenter extends BasePresenter<SubscriptionsView> {

    /**
     * Null until the details load or a saved list is restored.
     */
    SkuList subscriptions;
    Callback<SubscriptionList> subscriptionsListener = new Callback<SubscriptionList>() {
        @Override
        public void onSuccess(SubscriptionList list) {
            // An empty id list ends the load with the generic error instead of querying details.
            if (!list.isEmpty()) {
                fetchSubscriptionDetails(list);
            } else {
                getView().hideProgress();
                getView().showError(getActivity().getString(R.string.subscriptions_error));
            }
        }

        @Override
        public void onError(ApiException e) {
            getView().hideProgress();
            getView().showError(e.getCause().getLocalizedMessage());
        }
    };

    Callback<SkuList> ownedListener = new Callback<SkuList>() {
        @Override
        public void onSuccess(SkuList list) {
            getView().hideProgress();
            subscriptions = list;
            showSubscriptions(list);
        }

        @Override
        public void onError(ApiException e) {
            getView().hideProgress();
            if (e.getCause() instanceof BillingUnavailableException) {
                getView().showError(e.getCause().getLocalizedMessage());
            } else {
                getView().showError(getActivity().getString(R.string.subscriptions_error));
            }
        }
    };

    public SubscriptionsPresenter(MVPActivity activity) {
        super(activity);
    }


    @Override
    protected void attachView(SubscriptionsView view, Bundle savedInstanceState) {
        restoreState(view, savedInstanceState);
    }

    protected void restoreState(SubscriptionsView view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ArrayList<Sku> result = savedInstanceState.getParcelableArrayList("subscriptions");
            // A bundle without the key leaves subscriptions null, so onViewReady loads from
            // scratch.
            if (result != null) {
                subscriptions = new SkuList(result);
            }
        }
    }

    @Override
    protected void onViewReady() {
        // A restored but empty list counts as missing and triggers a new load.
        if (subscriptions != null && !subscriptions.isEmpty()) {
            showSubscriptions(subscriptions);
        } else {
            getView().showProgress();
            loadSubscriptionList();
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        if (subscriptions != null) {
            outState.putParcelableArrayList("subscriptions", subscriptions);
        }
    }

    private void loadSubscriptionList() {
        getTaskManager().execute(new SubscriptionListTask(), subscriptionsListener);
    }

    void fetchSubscriptionDetails(SubscriptionList skuIds) {
        // The ids are copied into a plain ArrayList for the details query.
        ArrayList<String> list = new ArrayList<>(skuIds);
        getTaskManager().execute(new SkuDetailsQuery(list), ownedListener);
    }

    void showSubscriptions(SkuList list) {
        getView().showSubscriptions(list);
    }
}
