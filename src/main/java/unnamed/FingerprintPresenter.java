/*
 * Drives fingerprint authentication for its screen and turns each outcome into EventBus events
 * that SignInPresenter consumes. The authenticator is created in onCreate, started with this
 * presenter as its callback in onResume, and stopped in onPause, so scanning runs only while the
 * screen is in the foreground. Success and the known error codes become PinEvent or
 * FingerprintFailureEvent posts, and some errors also show a message through FingerprintView.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.SecureApp;

import org.greenrobot.eventbus.EventBus;

public class FingerprintPresenter extends BasePresenter<FingerprintView> implements AuthCallback {
	private static final String TAG = FingerprintPresenter.class.getSimpleName();
	/**
	 * Created in onCreate; onResume and onPause assume it is already set.
	 */
	private FingerprintHelper.Authenticator fingerprintAuth;

	public FingerprintPresenter(MVPActivity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fingerprintAuth = FingerprintHelper.createAuthenticator();
	}

	@Override
	protected void onResume() {
		super.onResume();
		fingerprintAuth.authenticate(SecureApp.getInstance(), "Secure Album", this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		fingerprintAuth.stopListening(this);
	}

	/**
	 * Codes 0, 2 and 3 only post INVALID_KEY, which makes SignInPresenter fall back to PIN entry.
	 * Codes 6 and 7 post a failure event before INVALID_KEY. Code 1 posts a failure and shows the
	 * message, code 5 only shows the message, and any other code is just logged.
	 */
	@Override
	public void onError(int errCode, Exception e) {
		switch (errCode) {
			case 0:
				Log.i(TAG, "FINGERPRINT_NOT_SUPPORTED");
				EventBus.getDefault().post(new SignInPresenter.PinEvent(
						SignInPresenter.PinEvent.PinEventType.INVALID_KEY, null));
				break;
			case 2:
				EventBus.getDefault().post(new SignInPresenter.PinEvent(
						SignInPresenter.PinEvent.PinEventType.INVALID_KEY, null));
				Log.i(TAG, "FINGERPRINT_PERMISSION_DENIED");
				break;
			case 3:
				Log.i(TAG, "FINGERPRINT_REGISTRATION_NEEDED");
				EventBus.getDefault().post(new SignInPresenter.PinEvent(
						SignInPresenter.PinEvent.PinEventType.INVALID_KEY, null));
				break;
			case 1:
				EventBus.getDefault().post(new SignInPresenter.FingerprintFailureEvent());
				getView().showError(e.getLocalizedMessage());
				Log.i(TAG, "FINGERPRINT_NOT_RECOGNIZED");
				break;
			case 5:
				getView().showError(e.getLocalizedMessage());
				Log.i(TAG, "FINGERPRINT_ERROR_HELP");
				break;
			case 7:
				EventBus.getDefault().post(new SignInPresenter.FingerprintFailureEvent());
				EventBus.getDefault().post(new SignInPresenter.PinEvent(
						SignInPresenter.PinEvent.PinEventType.INVALID_KEY, null));
				Log.i(TAG, "FINGERPRINT_NEED_PASSWORD");
				break;
			case 6:
				EventBus.getDefault().post(new SignInPresenter.FingerprintFailureEvent());
				EventBus.getDefault().post(new SignInPresenter.PinEvent(
						SignInPresenter.PinEvent.PinEventType.INVALID_KEY, null));
				Log.i(TAG, "FINGERPRINT_UNRECOVERABLE_ERROR");
				break;
			default:
				Log.i(TAG, "UNKNOWN ERROR");
		}
	}

	@Override
	public void onSuccess() {
		Log.i(TAG, "onFingerLockAuthenticationSucceeded");
		// The authenticator is released before the post because a default EventBus subscriber runs
		// on this thread before post returns, and SignInPresenter may finish the activity there.
		fingerprintAuth.release();
		EventBus.getDefault().post(new SignInPresenter.PinEvent(
				SignInPresenter.PinEvent.PinEventType.SUCCESS_FINGERPRINT, null));
	}

	@Override
	public void onReady() {
		Log.i(TAG, "onFingerLockReady");
		fingerprintAuth.prepare();
	}

	@Override
	public void onStateChanged(boolean isBusy) {
		Log.i(TAG, "onFingerLockScanning = " + isBusy);
	}

	@Override
	public void onPausedChanged(boolean isPaused) {
		fingerprintAuth.prepare();
	}
}
