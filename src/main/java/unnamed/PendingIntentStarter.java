/*
 * Callback that launches a received PendingIntent's IntentSender for result with the stored
 * request code. The activity is held weakly, so a callback that arrives after it has been
 * collected does nothing. Send failures and errors are ignored.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import java.lang.ref.WeakReference;

public class PendingIntentStarter implements Callback<PendingIntent> {
	private final WeakReference<Activity> activityRef;
	private final int requestCode;

	public PendingIntentStarter(Activity activity, int requestCode) {
		this.activityRef = new WeakReference<>(activity);
		this.requestCode = requestCode;
	}

	@Override
	public void onSuccess(PendingIntent intent) {
		Activity activity = this.activityRef.get();
		if (activity != null) {
			try {
				activity.startIntentSenderForResult(intent.getIntentSender(), this.requestCode, new Intent(), 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
			}
		}
	}

	@Override
	public void onError(ApiException error) {
	}
}
