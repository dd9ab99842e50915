/*
 * Drives a free-trial offer screen: once the view attaches, it looks up the first trial product,
 * fetches that product's billing details and keeps them, then hands them to the purchase flow when
 * the user accepts. Data flows from SubscriptionListTask to loadTrialSubscription, then to
 * SkuDetailsQuery and into the subscriptions field. purchaseFreeTrial reads that field, so it can
 * only go ahead after both lookups have finished. Accepting posts a SkuHolder on the default
 * EventBus, which PurchasePresenter.onStartPurchaseEvent receives while it is registered.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.SubscriptionList;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FreeTrialPresenter extends BasePresenter<FreeTrialView> {
    /**
     * Null until the details query succeeds; after that it holds the list fetched for the single
     * trial product id.
     */
    private SkuList subscriptions;

    public FreeTrialPresenter(MVPActivity activity) {
        super(activity);
    }

    @Override
    protected void attachView(FreeTrialView view, Bundle savedInstanceState) {
        onViewAttached(view, savedInstanceState);
    }

    protected void onViewAttached(FreeTrialView view, Bundle savedInstanceState) {
        // Content is shown at once while the two lookups run; each failure path hides progress and
        // shows an error.
        loadFreeTrial();
        getView().showContent();
    }

    public void purchaseFreeTrial() {
        // Null or empty means the details have not arrived or matched nothing, so the user gets
        // the generic subscriptions error instead of a purchase.
        if (subscriptions != null && !subscriptions.isEmpty()) {
            EventBus.getDefault().post(new SkuHolder(subscriptions.get(0)));
        } else {
            getView().showError(getActivity().getString(R.string.subscriptions_error));
        }
    }

    public void goToMain() {
        openMainScreen();
    }

    private void openMainScreen() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // CLEAR_TASK together with NEW_TASK makes MainActivity the only activity in a fresh task,
        // so Back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
    }

    private void loadFreeTrial() {
        getTaskManager().execute(new SubscriptionListTask(), new Callback<SubscriptionList>() {
            @Override
            public void onSuccess(SubscriptionList list) {
                // The pair's first value is the product id passed to the details query; its second
                // value supplies the number formatted into the trial message.
                Pair<String, TrialInfo> trial = list.getFirstTrialInapp();
                if (trial != null) {
                    // Progress is left showing here; the details callback hides it on both success
                    // and failure.
                    loadTrialSubscription(trial.first);
                    getView().showMessage(getActivity().getString(R.string.enjoy_day_free_trial, trial.second.getTrial()));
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
        });
    }

    private void loadTrialSubscription(String skuId) {
        List<String> validatedUpgrades = new ArrayList<>();
        validatedUpgrades.add(skuId);
        getTaskManager().execute(new SkuDetailsQuery(validatedUpgrades), new Callback<SkuList>() {
            @Override
            public void onSuccess(SkuList list) {
                getView().hideProgress();
                subscriptions = list;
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
        });
    }
}
