/*
 * PIN settings screen that adds a fingerprint switch to the base PIN preferences. It reports
 * toggles of that switch to FingerprintSettingsPresenter, which can also show, hide, check or
 * uncheck it.
 */
package unnamed;

import android.os.Bundle;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FingerprintSettingsFragment extends BasePinSettingsFragment<FingerprintSettingsView, FingerprintSettingsPresenter> implements FingerprintSettingsView {

    private SwitchPreference fingerprintPref;

    @Override
    protected PresenterHolder<FingerprintSettingsView, FingerprintSettingsPresenter> createPresenter() {
        return new PresenterHolder<FingerprintSettingsView, FingerprintSettingsPresenter>(this, new FingerprintSettingsPresenter(getMvpActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Super runs first, so the base change_pin and face-down lock setup is done before the
        // fingerprint switch is looked up.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        fingerprintPref = (SwitchPreference) findPreference("fingerprint");
        fingerprintPref.setOnPreferenceClickListener(this);
        return view;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The base handles change_pin, but its result is ignored here, so that click starts
        // sign-in yet this method returns false.
        super.onPreferenceClick(preference);
        switch (preference.getKey()) {
            case "fingerprint":
                // The switch has already flipped when the click listener runs, so isChecked gives
                // the new state.
                getPresenter().onFingerprintToggled(fingerprintPref.isChecked());
                return true;
        }
        return false;
    }

    @Override
    public void setFingerprintVisible(boolean check) {
        fingerprintPref.setVisible(check);
    }

    @Override
    public void setFingerprintChecked(boolean check) {
        fingerprintPref.setChecked(check);
    }
}
