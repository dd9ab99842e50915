/*
 * Runs the sign-in screen. The pin_mode extra picks which PIN or fingerprint fragment goes into
 * the container, and results arrive as PinEvents on EventBus while the presenter is between
 * onStart and onStop. Each event ends in one of three ways: an activity result with a pin_code
 * extra, a jump to the main, splash or in-app screen, or a switch to PIN entry. A created PIN
 * starts a chain of RegisterTask, then a cached or fresh SyncAllTask, then either LoginActivity
 * for request 109 or saving the PIN. Lockout state in SecurePreferences can send the user to
 * WaitActivity before a fragment shows.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.enter.signin.fingerprint.FingerprintFragment;
import com.belrelix.securedocs.impl.enter.signin.pin.PinFragment;
import com.belrelix.securedocs.impl.inapp.InAppActivity;
import com.belrelix.securedocs.impl.main.MainActivity;
import com.belrelix.securedocs.impl.signup.login.LoginActivity;
import com.belrelix.securedocs.impl.splash.SplashActivity;
import com.belrelix.securedocs.impl.wait.WaitActivity;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.DurationInMillis;

import java.net.UnknownHostException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SignInPresenter extends BasePresenter {
	/**
	 * Holds the pin_mode extra; showMode handles values 0 to 6 and throws for any other value.
	 */
	private int signInMode;
	private String albumId;
	/**
	 * Set once a fingerprint error posts INVALID_KEY; a later PIN success then restarts
	 * fingerprint listening.
	 */
	private boolean keyInvalidated = false;

	/**
	 * True after onStop; onStart uses it to tell a return to the screen from a first start.
	 */
	private boolean paused = false;
	/**
	 * Set when the PIN is verified, so the next onStart keeps the screen open even with a secret
	 * door set; onStart clears it otherwise.
	 */
	boolean ignoreNextResume = false;

	/**
	 * True from starting RegisterTask until the chain reaches proceedAfterSync or a listener
	 * fails, so onStart can reattach preregisterListener to a result that arrived while stopped.
	 */
	boolean preregistering = false;
	/**
	 * PIN from the PIN_CREATED event, kept until proceedAfterSync passes it to LoginActivity or
	 * saves it.
	 */
	String pendingPin;

	RequestListener<Boolean> loginListener = new RequestListener<Boolean>() {
		@Override
		public void onRequestFailure(SpiceException e) {
			showError(e);
		}

		@Override
		public void onRequestSuccess(Boolean o) {
			onPinVerified();
		}
	};

	FingerprintHelper.Authenticator fingerprintAuth;
	AuthCallback fingerprintCallback = new FingerprintCallback();
	PendingRequestListener<Boolean> preregisterListener = new PendingRequestListener<Boolean>() {
		@Override
		public void onRequestFailure(SpiceException error) {
			preregistering = false;
			Log.e(SignInPresenter.class.getSimpleName(), "mPreregisterListener fail");
			ApiResponseHandler.showErrorDialog(getActivity(), error, (ErrorView) getView());
		}

		@Override
		public void onRequestSuccess(Boolean response) {
			// A null result stops here without continuing to the sync.
			if (response != null) {
				Log.e(SignInPresenter.class.getSimpleName(), "mPreregisterListener success");
				completePreregister(pendingPin);
			}
		}

		@Override
		public void onRequestNotFound() {
		}
	};

	PendingRequestListener<Boolean> syncUserListener = new PendingRequestListener<Boolean>() {
		@Override
		public void onRequestFailure(SpiceException error) {
			preregistering = false;
			Log.e(SignInPresenter.class.getSimpleName(), "mSyncUserListener fail");
			ApiResponseHandler.showErrorDialog(getActivity(), error, (ErrorView) getView());
		}

		@Override
		public void onRequestSuccess(Boolean response) {
			if (response != null) {
				Log.e(SignInPresenter.class.getSimpleName(), "mSyncUserListener success");
				((SignInView) getView()).hideProgress();
				proceedAfterSync();
			} else {
				SyncAllTask syncTask = new SyncAllTask();
				getTaskManager().execute(syncTask, SyncAllTask.TAG, DurationInMillis.ONE_HOUR, syncUserListener);
			}
		}

		@Override
		public void onRequestNotFound() {
			Log.e(SignInPresenter.class.getSimpleName(), "mSyncUserListener onRequestNotFound");
		}
	};

	@Override
	protected void onViewCreated(MvpView view, Bundle savedInstanceState) {
		bindView((SignInView) view, savedInstanceState);
	}

	public SignInPresenter(MVPActivity activity, Intent intent) {
		super(activity);
		readIntentExtras(intent);
	}

	/**
	 * Re-reads the mode and forces a fragment replacement, since the container may still hold one
	 * from the previous intent.
	 */
	public void onNewIntent(Intent intent) {
		readIntentExtras(intent);
		showMode((SignInView) getView(), true);
	}

	/**
	 * Status 1008 gets a dialog with code 107, and other status codes get a message from
	 * EmailSignUpPresenter. UnknownHostException and DeviceTimeException get dialogs with codes
	 * 101 and 102. Any other cause shows its localized message.
	 */
	public void showError(SpiceException event) {
		((SignInView) getView()).hideProgress();
		if (event.getCause() instanceof StatusCodeException) {
			if (((StatusCodeException) event.getCause()).statusCode == 1008) {
				((SignInView) getView()).showErrorDialog(getActivity().getString(R.string.error_user_not_exist_title),
						getActivity().getString(R.string.error_user_not_exist), 107);
			} else {
				((SignInView) getView()).showError(EmailSignUpPresenter.getErrorMessage(getActivity(), 1, ((StatusCodeException) event.getCause()).statusCode));
			}
		} else if (event.getCause() instanceof UnknownHostException) {
			((SignInView) getView()).showErrorDialog(getActivity().getString(R.string.internet_error_title), getActivity().getString(R.string.internet_error), 101);
		} else if (event.getCause() instanceof DeviceTimeException) {
			((SignInView) getView()).showErrorDialog(getActivity().getString(R.string.illegal_time_title), getActivity().getString(R.string.illegal_time_message), 102);
		} else {
			((SignInView) getView()).showError(event.getCause().getLocalizedMessage());
		}
	}

	/**
	 * album_id may be absent and then stays null. A missing pin_mode reads as -1 and throws before
	 * either field is changed.
	 */
	void readIntentExtras(Intent intent) {
		Bundle extras = intent.getExtras();
		String albumId = extras.getString("album_id", null);
		int signInMode = extras.getInt("pin_mode", -1);
		if (signInMode==-1) throw new IllegalArgumentException("Incorrect pin_mode");
		this.signInMode = signInMode;
		this.albumId = albumId;
	}

	/**
	 * Passes force=false so a fragment already in the container, such as one restored by the
	 * framework, is kept.
	 */
	protected void bindView(SignInView view, Bundle savedInstanceState) {
		showMode(view, false);
	}

	/**
	 * Each mode maps to the PIN fragment mode one higher; for example, pin_mode 3 gives
	 * PinFragment mode 4. Mode 1 shows the fingerprint fragment instead when it is available and
	 * enabled, and modes 5 and 6 also pass albumId. checkLockout runs first and may start
	 * WaitActivity.
	 */
	void showMode(SignInView view, boolean force) {
		checkLockout();
		view.resetPinInput();
		switch (signInMode) {
			case 0:
				showPinFragment(1, force);
				break;
			case 1:
				showFingerprintOrPin(force);
				break;
			case 2:
				showPinFragment(3, force);
				break;
			case 3:
				showPinFragment(4, force);
				break;
			case 4:
				showPinFragment(5, force);
				break;
			case 5:
				showPinFragmentForAlbum(albumId, 6, force);
				break;
			case 6:
				showPinFragmentForAlbum(albumId, 7, force);
				break;
			default:
				throw new IllegalStateException("Incorrect signin mode");
		}
	}

	private void showFingerprintOrPin(boolean replace) {
		// Both the hardware check and the user preference must pass; the keyboard icon then offers
		// the switch to PIN entry.
		if (FingerprintHelper.isFingerprintAvailable(getActivity()) && SecureApp.getPreferences().isFingerprint()) {
			((SignInView) getView()).setIcon(R.drawable.ic_signin_keyboard);
			showFingerprintFragment(replace);
		} else {
			showPinFragment(2, replace);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		paused = false;
	}

	@Override
	protected void onStart() {
		// Registered here and unregistered in onStop, so PinEvents reach this presenter only while
		// the activity is started.
		EventBus.getDefault().register(this);
		// Coming back to a stopped sign-in screen while a secret door is set closes it
		if (paused &&
				SecureApp.getPreferences().getSecretDoor() != 0 &&
				!ignoreNextResume) {
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
		} else {
			ignoreNextResume = false;
		}
		// A RegisterTask result that came back while the screen was stopped is fetched from cache
		// and delivered to preregisterListener.
		if (preregistering) {
			getTaskManager().getFromCache(Boolean.class, RegisterTask.TAG, DurationInMillis.ONE_HOUR, preregisterListener);
		}
	}

	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);
		paused = true;
	}

	public static class PinEvent {
		public enum PinEventType {
			SUCCESS,
			INVALID_KEY,
			PIN_WRONG,
			PIN_REGISTER,
			PIN_CREATED,
			SUCCESS_FINGERPRINT;
		}

		public final PinEventType type;
		public final String pinCode;

		public PinEvent(PinEventType type, String pinCode) {
			this.type = type;
			this.pinCode = pinCode;
		}
	}

	public static class FingerprintFailureEvent {

	}

	/**
	 * The flag is set before the splash opens so that returning here does not trigger the
	 * secret-door close in onStart.
	 */
	public void onPinVerified() {
		ignoreNextResume = true;
		SecureApp.getPreferences().setFakeUser(false);
		((SignInView) getView()).hideProgress();
		openSplash();
	}

	@Subscribe
	public void onMessageEvent(PinEvent event) {
		// PIN_WRONG has no case and, like any unlisted type, goes to onUnrecognizedEvent.
		switch (event.type) {
			case SUCCESS:
				finishWithPin(event);
				break;
			case SUCCESS_FINGERPRINT:
				finishWithFingerprint(event);
				break;
			case INVALID_KEY:
				onInvalidKey();
				break;
			case PIN_REGISTER:
				finishWithPinRegistration(event);
				break;
			case PIN_CREATED:
				onPinCreated(event);
				break;
			default:
				onUnrecognizedEvent();
		}
	}

	private void finishWithFingerprint(PinEvent event) {
		// A fake-user session is dropped along with the cached album list, and the main screen
		// starts in a new task. Otherwise the caller gets RESULT_OK with the event's pin_code,
		// which is null for the event posted by FingerprintPresenter.onSuccess.
		if (SecureApp.getPreferences().isFakeUser()) {
			SecureApp.getPreferences().setFakeUser(false);
			SecureApp.getInstance().clearCache(MetaAlbumList.class, LoadAlbumsTask.TAG);
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			getActivity().startActivity(intent);
		} else {
			final Intent intent = new Intent();
			intent.putExtra("pin_code", event.pinCode);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	private void finishWithPin(PinEvent event) {
		// Mode 0 goes straight to the main screen without setting a result; other modes return the
		// PIN to the caller.
		if (signInMode == 0) {
			openMainActivity();
		} else {
			// After a fingerprint key failure, listening restarts on a new authenticator with
			// fingerprintCallback.
			if (keyInvalidated) startFingerprintListening();
			final Intent intent = new Intent();
			intent.putExtra("pin_code", event.pinCode);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	private void onInvalidKey() {
		keyInvalidated = true;
		((SignInView) getView()).resetPinInput();
		// The replacement is forced so the fingerprint fragment gives way to PIN fragment mode 2.
		showPinFragment(2, true);
	}

	private void finishWithPinRegistration(PinEvent event) {
		final Intent intent = new Intent();
		intent.putExtra("pin_code", event.pinCode);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	private void onPinCreated(PinEvent event) {
		pendingPin = event.pinCode;
		requestPreregister();
	}

	private void requestPreregister() {
		((SignInView) getView()).showProgress();
		RegisterTask task = new RegisterTask();
		preregistering = true;
		getTaskManager().execute(task, RegisterTask.TAG, DurationInMillis.ONE_HOUR, preregisterListener);
	}

	void completePreregister(String pinCode) {
		// The first-start flag is set only for a non-empty PIN; the sync runs either way.
		if (!TextUtils.isEmpty(pinCode)) {
			SecureApp.getPreferences().setFirstStart(true);
		}
		syncUser();
	}

	public void syncUser() {
		getTaskManager().getFromCache(Boolean.class, SyncAllTask.TAG, DurationInMillis.ONE_HOUR, syncUserListener);
	}

	void proceedAfterSync() {
		preregistering = false;
		// With the wizard flag set, LoginActivity gets the PIN, and onActivityResult forwards its
		// OK result for request 109. Otherwise the PIN is saved and the in-app screen opens.
		if (SecureApp.getPreferences().isWizardShow()) {
			boolean enableLogin = true;
			boolean fromSignUp = false;
			Intent intent = LoginActivity.newIntent(getActivity(), pendingPin, false, enableLogin, fromSignUp);
			getActivity().startActivityForResult(intent, 109);
		} else {
			SecureApp.getPreferences().setPinCode(pendingPin);
			openInApp();
		}
	}

	private void openInApp() {
		Intent inAppActivity = InAppActivity.newIntent(getActivity());
		getActivity().startActivity(inAppActivity);
	}

	void openMainActivity() {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		getActivity().startActivity(intent);
	}

	private void onUnrecognizedEvent() {
		// Sign-up is shown only for a user that is neither fake nor unregistered.
		if (!User.isFake() && !User.isNotRegistered()) {
			((SignInView) getView()).showSignUp();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the LoginActivity started in proceedAfterSync is forwarded, with
		// its data, as this activity's result.
		if (requestCode == 109 && resultCode == Activity.RESULT_OK) {
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		}
	}

	/**
	 * Listens to the authenticator started after a PIN success. Only readiness and pause changes
	 * act, and each restarts listening with this same callback.
	 */
	class FingerprintCallback implements AuthCallback {
		@Override
		public void onSuccess() {

		}

		@Override
		public void onError(int errorCode, Exception ex) {

		}

		@Override
		public void onReady() {
			fingerprintAuth.stopListening(fingerprintCallback);
			fingerprintAuth.startListening(fingerprintCallback);
		}

		@Override
		public void onStateChanged(boolean isBusy) {

		}

		@Override
		public void onPausedChanged(boolean isPaused) {
			fingerprintAuth.stopListening(fingerprintCallback);
			fingerprintAuth.startListening(fingerprintCallback);
		}
	}

	private void startFingerprintListening() {
		fingerprintAuth = FingerprintHelper.createAuthenticator();
		fingerprintAuth.authenticate(getActivity(), "Secure Album", fingerprintCallback);
	}

	public void showWaitIfLocked() {
		if (SecureApp.getPreferences().getWrongPinAttemptsNumber() >= 3) {
			getActivity().startActivity(new Intent(getActivity(), WaitActivity.class));
		}
	}

	private void checkLockout() {
		final SecurePreferences security = SecureApp.getPreferences();
		final long currentTime = System.currentTimeMillis();
		final long exitAppTime = security.getExitAppTimeMillis();
		final long remainingTime = security.getRemainingTimeMillis();

		// This is the lock time left, counted from when the app was exited. For example, an exit
		// at 1,000 ms with 30,000 ms remaining, checked at 11,000 ms, leaves 20,000 ms.
		final long actualRemain = exitAppTime + remainingTime - currentTime;

		// With more than two wrong attempts and time still left, the shortened remaining time is
		// stored and WaitActivity starts. At zero or below, nothing happens.
		if (security.getWrongPinAttemptsNumber() > 2
				&& actualRemain > 0) {
			security.setRemainingTimeMillis(actualRemain);
			getActivity().startActivity(new Intent(getActivity(), WaitActivity.class));
		}
	}

	private void showPinFragment(int mode, boolean replace) {
		// The fragment is replaced only when the container is empty or replace is true.
		if (getActivity().getSupportFragmentManager().findFragmentById(R.id.container) == null || replace) {
			PinFragment fragment = PinFragment.newInstance(mode);
			replaceFragment(getActivity().getSupportFragmentManager(), fragment, "PinFragment");
		}
	}

	private void showPinFragmentForAlbum(String albumKey, int mode, boolean replace) {
		// Throws when albumId is null or empty, so modes 5 and 6 need the album_id extra.
		if (TextUtils.isEmpty(albumId)) {
			throw new IllegalStateException("Album id should not be empty!");
		}
		if (getActivity().getSupportFragmentManager().findFragmentById(R.id.container) == null || replace) {
			PinFragment fragment = PinFragment.newInstance(albumKey, mode);
			replaceFragment(getActivity().getSupportFragmentManager(), fragment, "PinFragment");
		}
	}

	private void showFingerprintFragment(boolean replace) {
		if (getActivity().getSupportFragmentManager().findFragmentById(R.id.container) == null || replace) {
			FingerprintFragment fragment = new FingerprintFragment();
			replaceFragment(getActivity().getSupportFragmentManager(), fragment, "FingerprintFragment");
		}
	}

	public void toggleFingerprint() {
		// The tag lookup decides which entry method is showing, and the icon is set to offer the
		// other one.
		if (getActivity().getSupportFragmentManager().findFragmentByTag("FingerprintFragment") == null) {
			showFingerprintFragment(true);
			((SignInView) getView()).setIcon(R.drawable.ic_signin_keyboard);
		} else {
			showPinFragment(2, true);
			((SignInView) getView()).setIcon(R.drawable.ic_signin_fingerprint);
		}
	}

	public void replaceFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
		// commitAllowingStateLoss lets the swap happen even after the activity has saved its
		// state, such as from a late event. The cost is that the change can be lost if the
		// activity is recreated.
		fragmentManager.beginTransaction()
				.replace(R.id.container, fragment, tag)
				.commitAllowingStateLoss();
	}

	/**
	 * RESULT_CANCELED is set first and then overwritten per mode: 4 and 6 keep it, 2 and 3 return
	 * RESULT_OK, and 5 returns result code 1. Modes 0 and 1 close this activity, along with those
	 * below it of the same affinity, through finishAffinity.
	 */
	public void cancelSignIn() {
		getActivity().setResult(Activity.RESULT_CANCELED);
		if (signInMode == 4 || signInMode == 6) {
			getActivity().finish();
		} else if (signInMode == 2 || signInMode == 3) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		} else if (signInMode == 5) {
			getActivity().setResult(1);
			getActivity().finish();
		} else {
			getActivity().finishAffinity();
		}
	}

	public void loginRestoredUser() {
		// Nothing happens when no stored user is found; otherwise the key upload runs with the
		// device id, and loginListener handles the result.
		User user = User.restoreUser();
		if (user != null) {
			((SignInView) getView()).showProgress();
			getTaskManager().execute(new KeyUploadTask(user.email, DeviceIdHasher.getDeviceId(getActivity()), true), loginListener);
		}
	}

	void openSplash() {
		SecurePreferences security = SecureApp.getPreferences();
		security.setForgotPin(true);
		Intent intent = new Intent(getActivity(), SplashActivity.class);
		getActivity().startActivity(intent);
	}
}
