/*
 * Base for RoboSpice requests that make one call to the billing service. loadDataFromNetwork
 * checks that the Play billing service exists and binds a fresh BillingServiceConnection. It then
 * waits for the service, runs the subclass's query and unbinds in finally, even when query throws.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.belrelix.securedocs.impl.SecureApp;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.List;

public abstract class BillingServiceTask<T> extends SpiceRequest<T> {
	public BillingServiceTask(Class<T> type) {
		super(type);

		// A null retry policy means a failed request is not retried.
		setRetryPolicy(null);
	}

	public abstract T query(IInAppBillingService service) throws RemoteException;

	@Override
	public final T loadDataFromNetwork() throws Exception {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");

		PackageManager packageManager = SecureApp.getInstance().getPackageManager();
		List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
		if ((services == null) || (services.isEmpty())) {
			throw new IllegalStateException("Could not find billing service");
		}

		final BillingServiceConnection connection = new BillingServiceConnection();
		SecureApp.getInstance().bindService(intent, connection, Context.BIND_AUTO_CREATE);

		try {
			IInAppBillingService service = connection.awaitService();
			// Null means no connection within the wait or billing unsupported.
			if (service == null) {
				throw new BillingUnavailableException();
			}

			return query(service);
		} finally {
			SecureApp.getInstance().unbindService(connection);
		}
	}
}
