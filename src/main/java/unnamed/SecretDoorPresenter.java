/*
 * Settings presenter for the secret-door option. The chosen value is held across state saves. The
 * first non-zero choice launches a setup screen under code 114, and the value is stored only after
 * setup succeeds. Any unsuccessful result puts the list back to the stored index.
 */
package unnamed;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.inapp.InAppActivity;
import com.belrelix.securedocs.impl.secretdoor.SecretDoorActivity;
import com.belrelix.securedocs.impl.settings.alerts.BreakinAlertsFragment;

public class SecretDoorPresenter extends SettingsPresenter<SecretDoorView> {

    /**
     * Value waiting for setup; saved and restored so a recreated screen can still store it when
     * the result arrives.
     */
    private int secretValue;

    public SecretDoorPresenter(MVPActivity context, Fragment host) {
        super(context, host);
    }

    @Override
    protected void restoreState(Bundle bundle) {
        if (bundle != null) {
            secretValue = bundle.getInt("secret_value");
        }
    }

    @Override
    protected void saveState(Bundle bundle) {
        bundle.putInt("secret_value", secretValue);
    }

    @Override
    public void openAlerts() {
        if (premium) {
            openFragment(new BreakinAlertsFragment());
        } else {
            getActivity().startActivity(InAppActivity.newIntent(getActivity()));
        }
    }

    public void selectSecretDoor(int prefValue) {
        secretValue = prefValue;
        // When setup has already been done, the value is stored and shown right away without
        // launching anything.
        if (!SecureApp.getPreferences().isSecretDoorSetUp()) {
            // 114: secret door setup screen
            hostFragment.startActivityForResult(SecretDoorActivity.newIntent(getActivity(), 1, secretValue), 114);
        } else {
            SecureApp.getPreferences().setSecretDoor(secretValue);
            getView().setSecretDoorIndex(secretValue);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result with another request code changes nothing here beyond what the
        // superclass does.
        if (resultCode == RESULT_OK) {
            if (requestCode == 114) {
                SecureApp.getPreferences().setSecretDoorSetUp(true);
                SecureApp.getPreferences().setSecretDoor(secretValue);
                getView().setSecretDoorIndex(secretValue);
            }
        } else {
            // Reverts the list selection, which was already accepted by the preference, to the
            // last stored value.
            getView().setSecretDoorIndex(SecureApp.getPreferences().getSecretDoor());
        }

    }
}
