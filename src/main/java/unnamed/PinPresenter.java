package unnamed;

import permissions.dispatcher.PermissionUtils;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.enter.signin.SignInActivity;
import com.belrelix.securedocs.impl.enter.signin.pin.PinFragment;
import com.belrelix.securedocs.impl.main.MainActivity;
import com.belrelix.securedocs.impl.secretdoor.SecretDoorActivity;
import com.belrelix.securedocs.impl.wait.WaitActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter for the PIN screen. mode picks the flow and state picks the step within it: 0 is the
 * first entry, 1 its retype, 2 the old PIN. Any combination the handlers don't list throws.
 */
public class PinPresenter extends BasePresenter<PinMvpView> {
    public enum UnlockResult {CORRECT, FAKE, INCORRECT}

    /**
     * -1 in mode and state means not initialised; init reads mode == -1 as a fresh start rather
     * than a restored one.
     */
    private int mode = -1;
    private int state = -1;
    private String firstPin;
    /**
     * Set on every pause and never saved, so the first resume after recreation does nothing here.
     */
    private boolean pendingResult = false;
    private PinFragment pinFragment;
    private String albumId;
    private MetaAlbum album;

    public PinPresenter(MVPActivity activity, PinFragment pinFragment) {
        super(activity);
        this.pinFragment = pinFragment;
    }

    /**
     * Only the album id is restored, not the album; updateUi in modes 6 and 7 reloads it through
     * openAlbum.
     */
    @Override
    protected void restoreState(Bundle savedState) {
        if (savedState != null) {
            firstPin = savedState.getString("pin_const");
            this.mode = savedState.getInt("mode_const");
            this.state = savedState.getInt("state_const");
            albumId = savedState.getString("album_const");
        }
    }

    @Override
    protected void onResume() {
        // Runs after any pause and resume in modes 7 or 6. Mode 7 opens SecretDoorActivity when a
        // secret door value is set, otherwise sign-in for a result. Mode 6 sets result 12 and
        // finishes.
        if (pendingResult && mode == 7) {
            pendingResult = false;
            if (SecureApp.getPreferences().getSecretDoor() != 0) {
                pinFragment.startActivity(SecretDoorActivity.newIntent(getActivity(), 0, SecureApp.getPreferences().getSecretDoor()));
            } else {
                pinFragment.startActivityForResult(SignInActivity.createIntent(SecureApp.getInstance(), 1), 105);
            }
        } else if (pendingResult && mode == 6) {
            pendingResult = false;
            getActivity().setResult(12);
            getActivity().finish();
        }
    }

    @Override
    protected void onPause() {
        pendingResult = true;
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putInt("mode_const", mode);
        outState.putInt("state_const", state);
        outState.putString("pin_const", firstPin);
        outState.putString("album_const", albumId);
    }

    /**
     * If mode is already set, the state came from restoreState, so only the prompt is redrawn.
     * Throws when the bundle has no "Mode", and in modes 6 and 7 when album_id is empty or
     * missing.
     */
    public void init(Bundle bundle) {
        if (mode == -1) {
            int mode = bundle.getInt("Mode", -1);
            if (mode != -1) {
                albumId = bundle.getString("album_id", null);
                this.mode = mode;
                if ((this.mode == 6 ||
                        this.mode == 7) &&
                        TextUtils.isEmpty(albumId)) {
                    throw new IllegalStateException("Album id should not be empty!");
                }
                resolveState();
            } else {
                throw new IllegalArgumentException("Unknown mode");
            }
        } else {
            updateUi();
        }
    }

    /**
     * Mode 3 starts at state 2 so the old PIN is checked before a new one is chosen. Mode 2 also
     * locks the protected albums again. An unlisted mode keeps state -1, and updateUi then throws.
     */
    public void resolveState() {
        if (mode == 0 || mode == 1
                || mode == 4
                || mode == 5
                || mode == 6
                || mode == 7) {
            state = 0;
        } else if (mode == 2) {
            lockAllAlbums();
            state = 0;
        } else if (mode == 3) {
            state = 2;
        } else if (mode == -1){
            throw new IllegalArgumentException("Unknown mode");
        }
        updateUi();
    }

    public void updateUi() {
        switch (state) {
            case 0:
                showModePrompt(mode);
                break;
            case 1:
                showRetypePrompt();
                break;
            case 2:
                getView().showMessage(getActivity().getString(R.string.pin_old));
                break;
            default:
                throw new IllegalStateException("Unknown state");
        }
    }

    private void showRetypePrompt() {
        if (mode == 4) {
            getView().showMessage(getActivity().getString(R.string.pin_retype_fake));
        } else if (mode == 6) {
            getView().showMessage(getActivity().getString(R.string.album_retype_password));
        } else {
            getView().showMessage(getActivity().getString(R.string.pin_retype));
        }
    }

    /**
     * Modes 6 and 7 show nothing here; openAlbum shows their prompt once the album is found. Mode
     * 2 and any other value get the plain enter prompt.
     */
    private void showModePrompt(int mode) {
        if (mode == 0 || mode == 1
                || mode == 5) {
            getView().showMessage(getActivity().getString(R.string.pin_create));
        } else if (mode == 3) {
            getView().showMessage(getActivity().getString(R.string.pin_create_new));
        } else if (mode == 4) {
            if (TextUtils.isEmpty(SecureApp.getPreferences().getFakePinCode())) {
                getView().showMessage(getActivity().getString(R.string.pin_create_fake));
            } else {
                getView().showMessage(getActivity().getString(R.string.pin_create_fake_new));
            }
        } else if (mode == 6 || mode == 7) {
            openAlbum(albumId);
        } else {
            getView().showMessage(getActivity().getString(R.string.pin_enter));
        }
    }

    public void handleInput(String pin) {
        switch (mode) {
            case 0:
                handleCreateInput(pin);
                break;
            case 1:
                handleModeOneInput(pin);
                break;
            case 2:
                checkPin(pin);
                break;
            case 3:
                handleModeThreeInput(pin);
                break;
            case 4:
                handleModeFourInput(pin);
                break;
            case 5:
                handleModeFiveInput(pin);
                break;
            case 6:
                handleModeSixInput(pin);
                break;
            case 7:
                checkAlbumPassword(pin);
                break;
            default:
                throw new IllegalArgumentException("Unknown mode");
        }
    }

    /**
     * Mode 0 takes a single entry and only reports it; nothing is retyped or stored.
     */
    private void handleCreateInput(String pin) {
        switch (state) {
            case 0:
                notifyPinSuccess(pin);
                break;
            default:
                throw new IllegalStateException("Unknown state");
        }
    }

    private void handleModeOneInput(String pin) {
        switch (state) {
            case 0:
                checkNewPin(pin);
                break;
            case 1:
                confirmPin(pin);
                break;
            default:
                throw new IllegalStateException("Unknown state");
        }
    }

    private void handleModeFourInput(String pin) {
        switch (state) {
            case 0:
                checkNewPin(pin);
                break;
            case 1:
                confirmPin(pin);
                break;
            default:
                throw new IllegalStateException("Unknown state");
        }
    }

    private void handleModeThreeInput(String pin) {
        switch (state) {
            case 0:
                checkNewPin(pin);
                break;
            case 1:
                confirmPin(pin);
                break;
            case 2:
                verifyOldPin(pin);
                break;
            default:
                throw new IllegalStateException("Unknown state");
        }
    }

    /**
     * Mode 5 asks twice but never stores the PIN; it posts PIN_CREATED and goes back to state 0.
     */
    private void handleModeFiveInput(String pin) {
        switch (state) {
            case 0:
                startRetype(pin);
                break;
            case 1:
                confirmRetype(pin);
                break;
            default:
                throw new IllegalStateException("Unknown state");
        }
    }

    /**
     * State 0 starts a new album password, or checks the existing one when the album has a
     * password.
     */
    private void handleModeSixInput(String pin) {
        switch (state) {
            case 0:
                storeAlbumPassword(pin);
                break;
            case 1:
                verifyAlbumPassword(pin);
                break;
            default:
                throw new IllegalStateException("Unknown state");
        }
    }

    /**
     * Rereads the album list on every call. If no album matches, no prompt is shown and album
     * keeps its earlier value. A read failure shows an error and closes the screen.
     */
    private void openAlbum(String albumId) {
        try {
            MetaAlbumList albumList = new MetaAlbumList();
            MetaAlbumList.readMetaFile(getActivity(), albumList);

            for (MetaAlbum metaAlbum : albumList) {
                if (TextUtils.equals(albumId, metaAlbum.id)) {
                    album = metaAlbum;
                    showAlbumPrompt(metaAlbum);
                    break;
                }
            }
        } catch (Exception e) {
            getView().showError(getActivity().getString(R.string.album_find_error));
            getActivity().finish();
        }
    }

    /**
     * Mode 7 always asks for the password. Mode 6 offers to create one when the album has none,
     * otherwise to remove it.
     */
    private void showAlbumPrompt(MetaAlbum album) {
        if (mode == 7) {
            getView().showMessage(getActivity().getString(R.string.album_check_password));
        } else if (TextUtils.isEmpty(album.password)) {
            getView().showMessage(getActivity().getString(R.string.album_create_password));
        } else {
            getView().showMessage(getActivity().getString(R.string.album_delete_password));
        }
    }

    /**
     * The stored password is decrypted with the album id as key before comparing. A match sets the
     * preference named by the album id to false. A decrypt failure clears input and keeps the
     * screen open.
     */
    private void checkAlbumPassword(String pin) {
        try {
            if (TextUtils.equals(AesCrypto.decryptString(album.password, album.id), pin)) {
                SecureApp.getPreferences().setBooleanPreference(album.id, false);
                notifySuccess(pin);
            } else {
                getView().resetInput();
                showErrorAndVibrate(R.string.album_check_error_password);
            }
        } catch (Exception e) {
            getView().showError(getActivity().getString(R.string.error_general));
            getView().resetInput();
            Log.e(PinPresenter.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * The real PIN is compared first, so a fake PIN equal to the real one unlocks as CORRECT. The
     * fake PIN only counts for premium users; for others it is a wrong PIN.
     */
    private void checkPin(String pin) {
        SecurePreferences securePreferences = SecureApp.getPreferences();
        boolean unlockAsFake = securePreferences.isFakeUser();
        boolean isPremium = User.isPremium();
        // This is the profile currently active; any other non-INCORRECT result means switching
        // profiles.
        UnlockResult expectedResult = unlockAsFake ? UnlockResult.FAKE : UnlockResult.CORRECT;
        UnlockResult actualResult;

        if (TextUtils.equals(pin, securePreferences.getPinCode())) {
            actualResult = UnlockResult.CORRECT;
        } else if (TextUtils.equals(pin, securePreferences.getFakePinCode())
                && isPremium) {
            actualResult = UnlockResult.FAKE;
        } else {
            actualResult = UnlockResult.INCORRECT;
        }
        getView().resetInput();
        if (actualResult == UnlockResult.INCORRECT) {
            int wrongPinAttemptsNumber = securePreferences.getWrongPinAttemptsNumber();
            wrongPinAttemptsNumber++;
            // This count sets the lockout below. 1 gives 0 ms because 2^-1 truncates to 0, 2 gives
            // 10 s, 3 gives 20 s, and 7 or more gives 320 s.
            securePreferences.setWrongPinAttemptsNumber(wrongPinAttemptsNumber);
            // lockout doubles with every wrong attempt, capped after the 7th
            securePreferences.setRemainingTimeMillis(10 * 1000 * (long) Math.pow(2, Math.min(7, wrongPinAttemptsNumber) - 2));
            showErrorAndVibrate(R.string.pin_wrong);
            EventBus.getDefault().post(new SignInPresenter.PinEvent(SignInPresenter.PinEvent.PinEventType.PIN_WRONG, null));
            checkCameraPermission();
        } else if (actualResult != expectedResult) {
            // A correct PIN for the other profile flips the fake-user flag and drops cached albums
            // so the other list loads. It then restarts MainActivity in a fresh task instead of
            // posting success.
            securePreferences.setWrongPinAttemptsNumber(0);
            if (actualResult == UnlockResult.CORRECT) {
                securePreferences.setFakeUser(false);
            } else {
                securePreferences.setFakeUser(true);
            }
            SecureApp.getInstance().clearCache(MetaAlbumList.class, LoadAlbumsTask.TAG);
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().startActivity(intent);
        } else {
            securePreferences.setWrongPinAttemptsNumber(0);
            notifySuccess(pin);
        }
    }

    /**
     * With camera permission this posts FingerprintFailureEvent. Without it, the wait screen opens
     * from the third wrong attempt on.
     */
    private void checkCameraPermission() {
        if (PermissionUtils.hasSelfPermissions(getActivity(), new String[]{Manifest.permission.CAMERA})) {
            EventBus.getDefault().post(new SignInPresenter.FingerprintFailureEvent());
        } else {
            openWaitScreen();
        }
    }

    public void openWaitScreen() {
        if (SecureApp.getPreferences().getWrongPinAttemptsNumber() >= 3) {
            getActivity().startActivity(new Intent(getActivity(), WaitActivity.class));
        }
    }

    /**
     * A mismatch here adds no wrong attempt and leaves the typed input in place.
     */
    private void verifyOldPin(String pin) {
        String oldPin = SecureApp.getPreferences().getPinCode();
        if (TextUtils.equals(pin, oldPin)) {
            state = 0;
            getView().resetInput();
            getView().showMessage(getActivity().getString(R.string.pin_create_new));
        } else {
            showErrorAndVibrate(R.string.pin_wrong);
        }
    }

    private void storeAlbumPassword(String pin) {
        if (TextUtils.isEmpty(album.password)) {
            firstPin = pin;
            state = 1;
            getView().showMessage(getActivity().getString(R.string.album_retype_password));
            getView().resetInput();
        } else {
            checkAlbumPassword(pin);
        }
    }

    /**
     * Mode 4 refuses a fake PIN equal to the real one, and mode 3 a new real PIN equal to the fake
     * one. Mode 1 has no such check.
     */
    private void checkNewPin(String pin) {
        String realPin = SecureApp.getPreferences().getPinCode();
        String fakePin = SecureApp.getPreferences().getFakePinCode();
        if (TextUtils.equals(realPin, pin) && mode == 4) {
            showErrorAndVibrate(R.string.fake_pin_error);
        } else if (TextUtils.equals(pin, fakePin) && mode == 3) {
            showErrorAndVibrate(R.string.real_pin_error);
        } else {
            firstPin = pin;
            state = 1;
            if (mode == 4) {
                getView().showMessage(getActivity().getString(R.string.pin_retype_fake));
            } else {
                getView().showMessage(getActivity().getString(R.string.pin_retype));
            }
            getView().resetInput();
        }
    }

    /**
     * Only posts the password; nothing is stored here.
     */
    private void verifyAlbumPassword(String pin) {
        getView().resetInput();
        if (TextUtils.equals(firstPin, pin)) {
            notifySuccess(pin);
        } else {
            showErrorAndVibrate(R.string.album_error_password);
        }
    }

    /**
     * Modes 1 and 3 save the real PIN and reset wrong attempts; mode 4 saves the fake PIN. On a
     * mismatch state stays 1 and firstPin is kept, so the next entry is compared again.
     */
    private void confirmPin(String pin) {
        if (TextUtils.equals(firstPin, pin)) {
            if (mode == 1 || mode == 3) {
                SecureApp.getPreferences().setWrongPinAttemptsNumber(0);
                SecureApp.getPreferences().setPinCode(pin);
            } else {
                SecureApp.getPreferences().setFakePinCode(pin);
            }
            getView().resetInput();
            notifySuccess(pin);
        } else {
            showErrorAndVibrate(R.string.pin_not_match);
        }
    }

    /**
     * Vibrator.vibrate requires the VIBRATE permission.
     */
    private void showErrorAndVibrate(int stringId) {
        getView().showMessage(getActivity().getString(stringId));
        getView().shake();
        ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
    }

    public void notifySuccess(String pin) {
        EventBus.getDefault().post(new SignInPresenter.PinEvent(SignInPresenter.PinEvent.PinEventType.SUCCESS, pin));
    }

    /**
     * Posts the same SUCCESS event as notifySuccess.
     */
    public void notifyPinSuccess(String pin) {
        EventBus.getDefault().post(new SignInPresenter.PinEvent(SignInPresenter.PinEvent.PinEventType.SUCCESS, pin));
    }

    public void lockAllAlbums() {
        getTaskManager().execute(new LockAllAlbumsTask(), null);
    }

    private void startRetype(String pin) {
        firstPin = pin;
        state = 1;
        getView().showMessage(getActivity().getString(R.string.pin_retype));
        getView().resetInput();
    }

    /**
     * updateUi runs before the event so the create prompt is already back.
     */
    private void confirmRetype(String pin) {
        if (TextUtils.equals(firstPin, pin)) {
            state = 0;
            updateUi();
            EventBus.getDefault().post(new SignInPresenter.PinEvent(SignInPresenter.PinEvent.PinEventType.PIN_CREATED, pin));
            getView().resetInput();
        } else {
            showErrorAndVibrate(R.string.pin_not_match);
        }
    }
}
