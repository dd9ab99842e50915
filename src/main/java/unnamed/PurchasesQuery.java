/*
 * Collects every verified subscription purchase from the billing service, following continuation
 * tokens page by page. Each page's data and signature lists are checked pair by pair with
 * SignatureVerifier. Only purchases that pass are kept, and the whole list is re-sorted newest
 * first after each page.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Collections;

public class PurchasesQuery extends BillingServiceTask<PurchaseList> {
	public PurchasesQuery() {
		super(PurchaseList.class);
	}

	@Override
	public PurchaseList query(IInAppBillingService service) throws RemoteException {
		return queryPurchases(service);
	}

	public PurchaseList queryPurchases(IInAppBillingService service) throws RemoteException {
		PurchaseList result = new PurchaseList();
		String token = null;
		// The first request sends a null token, and the loop ends once a successful page carries
		// no continuation token.
		do {
			Bundle bundle = service.getPurchases(3, "org.example.filevault", "subs", token);
			if ((BillingServiceConnection.getResponseCode(bundle) == 0) && (bundle.containsKey("INAPP_PURCHASE_DATA_LIST")) && (bundle.containsKey("INAPP_DATA_SIGNATURE_LIST"))) {
				ArrayList<String> purchases = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				addVerifiedPurchases(purchases, signatures, result);

				token = bundle.getString("INAPP_CONTINUATION_TOKEN");
			}
		}
		while (!TextUtils.isEmpty(token));
		return result;
	}

	private void addVerifiedPurchases(ArrayList<String> purchases,
									  ArrayList<String> signatures,
									  PurchaseList destination) {
		if ((purchases == null) || (signatures == null)) {
			return;
		}
		// Purchases and signatures pair up by index.
		for (int i = 0; i < purchases.size(); i++) {
			String json = purchases.get(i);
			String signature = signatures.get(i);
			if (SignatureVerifier.verifyPurchase(json, signature)) {
				destination.add(new Purchase(json, signature));
			}
		}
		Collections.sort(destination, new Purchase.PurchaseTimeComparator());
	}
}
