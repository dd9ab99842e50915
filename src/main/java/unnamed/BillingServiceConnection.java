/*
 * Binds to the in-app billing service and hands it to callers blocked in awaitService.
 * onServiceConnected checks that subscriptions are supported at API version 3. It stores the
 * service and calls onServiceReady only on response 0, otherwise it calls onBillingError. The
 * latch is counted down in every case, so a waiting caller wakes with null on failure.
 * getResponseCode treats a missing code as 0 and a non-numeric one as -1.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BillingServiceConnection implements ServiceConnection {
	private static final String TAG = BillingServiceConnection.class.getSimpleName();

	/**
	 * Released once, on the first connect; a later reconnect does not reset it.
	 */
	private final CountDownLatch connectedLatch = new CountDownLatch(1);

	private IInAppBillingService service;

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder inBinder) {
		try {
			IInAppBillingService billingService = IInAppBillingService.Stub.asInterface(inBinder);
			int response = billingService.isBillingSupported(
					3, "org.example.filevault", "subs");

			if (response == 0) {
				synchronized (connectedLatch) {
					service = billingService;
				}

				onServiceReady(billingService);
			} else {
				onBillingError(response);
			}
		} catch (Exception e) {
		}

		connectedLatch.countDown();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		service = null;
		onServiceLost();
	}

	/**
	 * Waits at most 3 seconds for the first connection and returns null after a timeout, an error
	 * response or an exception.
	 */
	public IInAppBillingService awaitService() throws InterruptedException {
		if (connectedLatch.getCount() != 0) {
			boolean await = connectedLatch.await(3, TimeUnit.SECONDS);
			Log.d(BillingServiceConnection.class.getSimpleName(), "Await result = " + await);
		}

		return service;
	}

	protected void onServiceReady(IInAppBillingService service) {
	}

	protected void onServiceLost() {
	}

	protected void onBillingError(int error) {
	}

	public static int getResponseCode(Bundle bundle) {
		Object code = bundle.get("RESPONSE_CODE");
		if (code == null) {
			return 0;
		} else if (code instanceof Integer) {
			return ((Integer) code).intValue();
		} else if (code instanceof Long) {
			// The Long is cast to int, keeping only its low 32 bits.
			return (int) ((Long) code).longValue();
		} else {
			return -1;
		}
	}

	public static int getResponseCode(Intent intent) {
		Object code = intent.getExtras().get("RESPONSE_CODE");
		if (code == null) {
			return 0;
		} else if (code instanceof Integer) {
			return ((Integer) code).intValue();
		} else if (code instanceof Long) {
			return (int) ((Long) code).longValue();
		} else {
			return -1;
		}
	}
}
