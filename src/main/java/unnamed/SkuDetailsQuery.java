/*
 * Fetches details for a fixed set of subscription SKU ids in one billing call and returns them as
 * sorted Sku objects. The ids are copied at construction, so later changes to the caller's list
 * have no effect. A non-zero response or a missing DETAILS_LIST gives an empty list, not an error.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.belrelix.securedocs.core.inapp.model.Sku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SkuDetailsQuery extends BillingServiceTask<SkuList> {
	private ArrayList<String> skuIds;

	public SkuDetailsQuery(List<String> skuIds) {
		super(SkuList.class);
		this.skuIds = new ArrayList<>(skuIds);
	}

	@Override
	public SkuList query(IInAppBillingService service) throws RemoteException {
		return querySkus(service);
	}

	public SkuList querySkus(IInAppBillingService service) throws RemoteException {
		SkuList result = new SkuList();
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", this.skuIds);
		Bundle skuDetails = service.getSkuDetails(3, "org.example.filevault", "subs", query);
		if ((BillingServiceConnection.getResponseCode(skuDetails) == 0) && (skuDetails.containsKey("DETAILS_LIST"))) {
			ArrayList<String> skusJson = skuDetails.getStringArrayList("DETAILS_LIST");
			addSkus(skusJson, result);
			// Sorted by Sku's own natural ordering.
			Collections.sort(result);
		}

		return result;
	}

	private void addSkus(ArrayList<String> skusJson, SkuList destination) {
		if ((skusJson == null) || (skusJson.isEmpty())) {
			return;
		}
		for (int i = 0; i < skusJson.size(); i++) {
			String json = skusJson.get(i);
			destination.add(new Sku(json));
		}
	}
}
