/*
 * Requests a purchase intent for one subscription SKU, passing the stored user's uuid as the
 * developer payload.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.belrelix.securedocs.core.model.User;

public class BuyIntentQuery extends BillingServiceTask<PendingIntent> {
	private final String skuId;

	public BuyIntentQuery(String skuId) {
		super(PendingIntent.class);

		this.skuId = skuId;
	}

	@Override
	public PendingIntent query(IInAppBillingService service) throws RemoteException {
		return queryBuyIntent(service);
	}

	/**
	 * An empty uuid and a non-zero response code both end in IllegalStateException; success
	 * returns the BUY_INTENT parcelable.
	 */
	public PendingIntent queryBuyIntent(IInAppBillingService service) throws RemoteException {
		String uuid = User.restoreUser().uuid;
		if (!TextUtils.isEmpty(uuid)) {
			Bundle buyIntentBundle = service.getBuyIntent(3,
					"org.example.filevault",
					skuId,
					"subs",
					uuid);
			if (BillingServiceConnection.getResponseCode(buyIntentBundle) == 0) {
				return buyIntentBundle.getParcelable("BUY_INTENT");
			}
		}

		throw new IllegalStateException();
	}
}
