// Stand-in for Google Play's in-app billing service, which cannot run here. It answers as for a
// user who has paid nothing: SKU details with prices for the backend's subscriptions, no purchases,
// and every buy refused (RESPONSE_CODE 3, billing unavailable). Only a test's own addPurchase call
// puts a purchase on it. The host binds it for the billing intent, as the tests show.
package billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayBillingService extends Service {

    private static final String[][] SUBSCRIPTIONS = {
            // productId, title, price, micros, currency
            {"premium_monthly", "Premium, monthly", "$4.99", "4990000", "USD"},
            {"premium_yearly", "Premium, yearly", "$29.99", "29990000", "USD"},
    };

    private final ArrayList<String> purchases = new ArrayList<>();
    private final ArrayList<String> signatures = new ArrayList<>();
    /** The SKU ids the app asked to buy, in order. */
    public final List<String> buyRequests = new CopyOnWriteArrayList<>();
    /** How many times the app asked which purchases the account owns. */
    public volatile int purchaseQueries;

    /** A test's own call: the Play account owns this purchase from now on. */
    public synchronized void addPurchase(String purchaseJson, String signature) {
        purchases.add(purchaseJson);
        signatures.add(signature);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Only subs on API 3 or later get 0 here; Play also answers 0 for inapp, which gets 3
            // here.
            return apiVersion >= 3 && "subs".equals(type) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
            ArrayList<String> details = new ArrayList<>();
            for (String[] s : SUBSCRIPTIONS) {
                // The type argument is ignored, so these subscription details come back whatever
                // type is asked for.
                if (ids != null && ids.contains(s[0])) {
                    try {
                        details.add(new JSONObject().put("productId", s[0]).put("type", "subs").put("title", s[1])
                                .put("price", s[2]).put("price_amount_micros", Long.parseLong(s[3]))
                                .put("price_currency_code", s[4]).toString());
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            buyRequests.add(sku);
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 3);
            return result;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            synchronized (PlayBillingService.this) {
                purchaseQueries++;
                // The type and continuationToken are ignored, and no INAPP_PURCHASE_ITEM_LIST is
                // returned, though Play's answer carries one.
                result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchases));
                result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures));
            }
            return result;
        }
    };
}
