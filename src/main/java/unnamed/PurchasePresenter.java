/*
 * Runs a subscription purchase from the user's request to a verified account. A SkuHolder event,
 * such as the one FreeTrialPresenter posts, sets pendingSku and queries existing purchases. An
 * owned purchase goes straight to verification; otherwise a buy intent for pendingSku is launched
 * under request code 1212. The billing result returns through onActivityResult, is logged to
 * analytics, checked locally and then verified by LoginTask. Success sets the first-start flag
 * that MainPresenter.restoreState reads and restarts the app at MainActivity. Events arrive only
 * between onStart and onStop, while the presenter is registered on the EventBus.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.inapp.model.Sku;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.main.MainActivity;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PurchasePresenter extends BasePresenter<PurchaseView> {

    /**
     * Set by each SkuHolder event and read by the buy-intent step and trackPurchase; it stays null
     * until the first event arrives.
     */
    private Sku pendingSku;
    private Callback<PurchaseList> purchasesListener = new Callback<PurchaseList>() {
        @Override
        public void onSuccess(PurchaseList purchaseList) {
            getView().hideProgress();
            if (!purchaseList.isEmpty()) {
                // Only the latest purchase, first in the newest-first list, is sent for verification.
                final Purchase purchase = purchaseList.get(0);
                verifyPurchase(purchase.json, purchase.signature);
            } else {
                // With no owned purchase and no pending product there is nothing to buy, so the
                // purchase error is shown.
                if (pendingSku != null) {
                    BuyIntentQuery query = new BuyIntentQuery(pendingSku.productId);
                    // The billing flow started here returns under 1212, the code onActivityResult
                    // filters on.
                    PendingIntentStarter starter = new PendingIntentStarter(getActivity(), 1212);
                    getTaskManager().execute(query, starter);
                } else {
                    getView().showError(getActivity().getString(R.string.purchase_error));
                }
            }
        }

        @Override
        public void onError(ApiException e) {
            getView().hideProgress();
            getView().showError(getActivity().getString(R.string.purchase_error));
        }
    };

    private Callback<Boolean> verifyListener = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean verified) {
            getView().hideProgress();
            if (verified) {
                // Setting this flag to true makes MainPresenter show the activated dialog on its
                // next attach.
                SecureApp.getPreferences().setFirstStart(true);
                openMainScreen();
            } else {
                getView().showError(getActivity().getString(R.string.check_in_app_error));
            }
        }

        @Override
        public void onError(ApiException e) {
            getView().hideProgress();
            getView().showError(getActivity().getString(R.string.check_in_app_error));
        }
    };

    public PurchasePresenter(MVPActivity activity) {
        super(activity);
    }

    private void openMainScreen() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
    }

    @Override
    protected void onStart(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onStartPurchaseEvent(SkuHolder skuHolder) {
        Analytics.logEvent();
        pendingSku = skuHolder.sku;
        startPurchase();
    }

    private void startPurchase() {
        getView().showProgress(getActivity().getString(R.string.check_purchase_subscription));
        getTaskManager().execute(new PurchasesQuery(), purchasesListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1212) {
            handlePurchaseResult(resultCode, data);
        }
    }

    private void handlePurchaseResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Tracking runs for every RESULT_OK, before the response code or the signature is
            // checked.
            trackPurchase();
            int responseCode = BillingServiceConnection.getResponseCode(data);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signatureData = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // Response code 0 is the billing success code. The purchase is verified with the
            // server only if it also passes the local signature check; otherwise the result is
            // dropped without a message.
            if (responseCode == 0 && SignatureVerifier.verifyPurchase(purchaseData, signatureData)) {
                verifyPurchase(purchaseData, signatureData);
            }
        }
    }

    private void trackPurchase() {

        // Micros are millionths of the price unit: 4990000 gives 4.99, formatted as "4.99", or as
        // "4,99" in a locale that uses a comma as its decimal separator.
        double revenue = (double) pendingSku.priceMicros / 1000000;
        String revenueString = String.format(Locale.getDefault(), "%.2f", revenue);

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", revenueString);
        eventValue.put("af_content_id", pendingSku.productId);
        eventValue.put("af_currency", pendingSku.currencyCode);

        AppsFlyerLib.getInstance().trackEvent(getActivity(), pendingSku.productId, eventValue);

        AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
        BigDecimal bigDecimalRevenue = BigDecimal.valueOf(revenue);
        // Currency.getInstance throws IllegalArgumentException unless currencyCode is a valid ISO
        // 4217 code.
        Currency currency = Currency.getInstance(pendingSku.currencyCode);
        logger.logPurchase(bigDecimalRevenue, currency);
    }

    private void verifyPurchase(String json, String signature) {
        getView().showProgress(getActivity().getString(R.string.check_in_app));
        getTaskManager().execute(new LoginTask(json, signature), verifyListener);
    }

    public void close() {
        getActivity().finish();
    }
}
