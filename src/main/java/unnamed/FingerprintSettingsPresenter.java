/*
 * Runs the fingerprint settings screen. On attach it shows the switch only when fingerprint is
 * available, checks it from the stored preference, and listens on EventBus for the confirmation
 * dialog's answer. Turning the switch on shows the dialog and lets its answer decide the
 * preference; sign-in runs through the target fragment, and a cancelled sign-in may open
 * SecretDoorActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.enter.signin.SignInActivity;
import com.belrelix.securedocs.impl.secretdoor.SecretDoorActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FingerprintSettingsPresenter extends BasePinPresenter<FingerprintSettingsView> {

    public FingerprintSettingsPresenter(MVPActivity activity, Fragment targetFragment) {
        super(activity, targetFragment);
    }

    @Override
    protected void onViewAttached() {
        // Paired with unregister in onViewDetached; EventBus throws if the same object registers
        // twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
        SecurePreferences pref = SecureApp.getPreferences();
        // Even when the switch is hidden, its checked state is still set from the stored
        // preference.
        getView().setFingerprintVisible(FingerprintHelper.isFingerprintAvailable(getActivity()));
        getView().setFingerprintChecked(pref.isFingerprint());
    }

    @Override
    protected void onViewDetached() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events arrive only between register and unregister, so getView is non-null here: the view is
     * set before onViewAttached and cleared after onViewDetached.
     */
    @Subscribe
    public void onMessageEvent(AlertDialogFragment.ButtonClickEvent event) {
        // 108 identifies the fingerprint dialog
        if (event.requestCode == 108) {
            // Events from other dialogs are ignored. Only a positive answer turns fingerprint on;
            // a negative one also unchecks the switch the user just flipped.
            if (event.type == AlertDialogFragment.ButtonClickEvent.ButtonType.POSITIVE) {
                SecureApp.getPreferences().setFingerprint(true);
            } else if (event.type == AlertDialogFragment.ButtonClickEvent.ButtonType.NEGATIVE) {
                SecureApp.getPreferences().setFingerprint(false);
                getView().setFingerprintChecked(false);
            }
        }
    }

    @Override
    public void startSignIn() {
        // Code 106 routes the result through the target fragment to onActivityResult below.
        Intent intent = SignInActivity.createIntent(getActivity(), 2);
        targetFragment.startActivityForResult(intent, 106);
    }

    public void onFingerprintToggled(boolean isChecked) {
        // Turning on waits for the dialog; turning off writes the preference at once.
        if (isChecked) {
            getView().showFingerprintDialog();
        } else {
            SecureApp.getPreferences().setFingerprint(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 106 is the sign-in request code
        if (requestCode == 106 && resultCode == Activity.RESULT_CANCELED) {
            // After a cancelled sign-in, SecretDoorActivity opens only when the stored secret door
            // value is nonzero.
            if (SecureApp.getPreferences().getSecretDoor() != 0) {
                getActivity().startActivity(SecretDoorActivity.newIntent(getActivity(), 0, SecureApp.getPreferences().getSecretDoor()));
            }
        }
    }
}
