/*
 * Preference fragment for the secret-door settings. Premium users get a list whose changes go
 * through the presenter, while others get a basic entry that opens purchase. Alerts clicks go to
 * the presenter. The presenter can push back the list index, for example after a cancelled setup.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.impl.SecureApp;

public class SecretDoorSettingsFragment extends BaseSettingsFragment<SecretDoorView, SecretDoorPresenter>
        implements Preference.OnPreferenceChangeListener, SecretDoorView {

    private ListPreference secretDoorPreference;

    @Override
    protected PresenterHolder<SecretDoorView, SecretDoorPresenter> createPresenter() {
        return new PresenterHolder<>(this, new SecretDoorPresenter(getMvpActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looked up before super.onCreateView, which relies on the preferences already being
        // loaded.
        secretDoorPreference = (ListPreference) findPreference("secret_door");

        Preference secretDoorBasicPreference = findPreference("secret_door_basic");
        // Only one of the two secret-door entries is left visible.
        if (User.isPremium()) {
            secretDoorPreference.setValueIndex(SecureApp.getPreferences().getSecretDoor());
            secretDoorPreference.setOnPreferenceChangeListener(this);
            secretDoorBasicPreference.setVisible(false);
        } else {
            secretDoorPreference.setVisible(false);
            secretDoorBasicPreference.setOnPreferenceClickListener(this);
        }

        Preference alertsPreference = findPreference("alerts");
        alertsPreference.setOnPreferenceClickListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the listener so nothing reaches the presenter once the view is gone.
        secretDoorPreference.setOnPreferenceChangeListener(null);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The base call records clickedPreference for later replay; its return value is ignored
        // because these keys are not in its switch.
        super.onPreferenceClick(preference);
        boolean handle = true;
        if (TextUtils.equals(preference.getKey(), "alerts")) {
            getPresenter().openAlerts();
        } else if (TextUtils.equals(preference.getKey(), "secret_door_basic")) {
            getPresenter().openPurchaseFromFragment();
        } else {
            handle = false;
        }
        return handle;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if (TextUtils.equals(key, "secret_door")) {
            applySecretDoorValue(newValue);
        }
        // Always accepts the change, so the list shows the new value at once even if setup is
        // later cancelled.
        return true;
    }

    @Override
    public void setSecretDoorIndex(int index) {
        secretDoorPreference.setValueIndex(index);
    }

    void applySecretDoorValue(Object newValue) {
        int secretValue = Integer.parseInt((String) newValue);
        // Zero is stored directly without any setup; any other value goes through the presenter,
        // which may first require setup.
        if (secretValue != 0) {
            getPresenter().selectSecretDoor(secretValue);
        } else {
            SecureApp.getPreferences().setSecretDoor(secretValue);
        }
    }
}
