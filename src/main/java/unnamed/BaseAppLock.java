/*
 * Decides from activity lifecycle callbacks when to show a lock screen. After lock registers it
 * with ActivityLifecycleDispatcher, start and stop counts of non-ignored activities stamp
 * lastActiveTime when none is visible. Each resume then passes the one-shot flags, the ignore list
 * and shouldLock before the subclass's showLockScreen runs.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.enter.signin.SignInActivity;
import com.belrelix.securedocs.impl.secretdoor.SecretDoorActivity;

public abstract class BaseAppLock extends AppLockBase implements ActivityLifecycleListener {

	/**
	 * Cleared by disable; the next resume that reaches this check sets it back and skips locking,
	 * so disable covers one resume only.
	 */
	protected boolean lockEnabled = true;
	/**
	 * Epoch milliseconds when the app last left view; 0 means no stamp, which skips the timeout
	 * test in shouldLock.
	 */
	protected long lastActiveTime;
	protected boolean skipNextResumeLock = false;
	protected boolean skipNextResume = false;
	protected int createdCount = 0;
	protected int startedCount = 0;

	@Override
	public void lock() {
		ActivityLifecycleDispatcher.register(this);
	}

	public boolean isPasscodeSet() {
		return !TextUtils.isEmpty(SecureApp.getPreferences().getPinCode());
	}

	protected boolean isIgnored(Activity activity) {
		String name = activity.getClass().getName();
		if (ignoredActivities.contains(name)) {
			Log.d("DefaultAppLock", "ignore activity " + name);
			return true;
		}
		return false;
	}

	/**
	 * Rules are checked in order and the first match decides. With timeoutMillis 300, leaving at
	 * t=1000 and returning at t=1200 gives passedTime 200, so no lock; returning at t=1400 gives
	 * 400, which locks unless startedCount is above 1.
	 */
	protected boolean shouldLock(Activity activity) {
		boolean shouldLock = true;
		long passedTime = System.currentTimeMillis() - lastActiveTime;

		if (activity instanceof SignInActivity) {
			Log.d("DefaultAppLock", "already unlock activity");
			shouldLock = false;
		} else if ((activity instanceof SecretDoorActivity) &&
				(activity.getIntent().getExtras().getInt("mode") != 1)) {
			shouldLock = false;
		} else if (!isPasscodeSet()) {
			Log.d("DefaultAppLock", "lock passcode not set.");
			shouldLock = false;
		} else if (SecureApp.getPreferences().isForgotPin()) {
			Log.d("DefaultAppLock", "user forgot pin");
			shouldLock = false;
		} else if (lastActiveTime > 0 && passedTime <= timeoutMillis) {
			Log.d("DefaultAppLock", "no enough timeout " + passedTime + " for " + timeoutMillis);
			shouldLock = false;
		} else {
			Log.d("DefaultAppLock", "Passed time = " + passedTime);
			// The resuming activity is already counted as started, so a count above 1 means
			// another activity was still visible.
			if (startedCount > 1) {
				shouldLock = false;
			}
		}

		return shouldLock;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		Log.d("DefaultAppLock", "onActivityPaused " + activity.getClass().getName());
	}

	/**
	 * The one-shot flags and the disable flag are used up before the ignore check, so an ignored
	 * activity's resume still consumes them.
	 */
	@Override
	public void onActivityResumed(Activity activity) {
		Log.d("DefaultAppLock", "onActivityResumed " + activity.getClass().getName());

		if (skipNextResume) {
			skipNextResume = false;
			return;
		}
		if (skipNextResumeLock) {
			skipNextResumeLock = false;
			return;
		}
		if (!lockEnabled) {
			lockEnabled = true;
			return;
		}
		if (isIgnored(activity)) {
			return;
		}

		if (shouldLock(activity)) {
			showLockScreen(activity);
		}
		// Cleared whether or not a lock showed, so the timeout counts only from the next stamp.
		lastActiveTime = 0L;

		Log.d("DefaultAppLock", "Set last active 0");
	}

	@Override
	public void onActivityCreated(Activity activity) {
		Log.d("DefaultAppLock", "onActivityCreated " + activity.getClass().getName());
		if (!isIgnored(activity)) {
			createdCount++;
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		Log.d("DefaultAppLock", "onActivityDestroyed " + activity.getClass().getName());
		if (!isIgnored(activity)) {
			createdCount--;
			if (!shouldLock(activity) && (createdCount == 0)) {
				lastActiveTime = System.currentTimeMillis();
				Log.d("DefaultAppLock", "set last active " + lastActiveTime);
			}
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity) {
		Log.d("DefaultAppLock", "onActivitySaveInstanceState " + activity.getClass().getName());
	}

	@Override
	public void onActivityStarted(Activity activity) {
		Log.d("DefaultAppLock", "onActivityStarted " + activity.getClass().getName());
		if (!isIgnored(activity)) {
			startedCount++;
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		Log.d("DefaultAppLock", "onActivityStopped " + activity.getClass().getName());
		if (!isIgnored(activity)) {
			startedCount--;
			if (startedCount == 0) {
				lastActiveTime = System.currentTimeMillis();
				Log.d("DefaultAppLock", "set last active " + lastActiveTime);
			}
		}
	}

	protected abstract void showLockScreen(Activity activity);

	@Override
	public void disable() {
		Log.i("DefaultAppLock", "Disable lock");
		lockEnabled = false;
	}
}
