/*
 * Base preference screen for PIN settings, built from pin_screen_settings, that serves as its own
 * BasePinView. A click on change_pin goes to the presenter's startSignIn. The face-down lock list
 * is read from and written back to the app preferences directly, and its summary is kept equal to
 * the title of the chosen entry. FingerprintSettingsFragment builds on this setup.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.impl.SecureApp;

public abstract class BasePinSettingsFragment<V extends BasePinView, P extends BasePinPresenter<V>> extends BaseToolbarPreferenceFragment<V, P>
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, BasePinView {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pin_screen_settings);
    }

    @Override
    protected int getTitleResId() {
        return R.string.settings_pin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The preferences already exist here because onCreatePreferences runs during onCreate,
        // before the view is built.
        findPreference("change_pin").setOnPreferenceClickListener(this);

        ListPreference face_down_lock = (ListPreference) findPreference("facedown_lock");
        String[] titles = getResources().getStringArray(R.array.facedown_lock);
        // The stored value serves both as an index into the facedown_lock titles and as the list's
        // selected index, so it must lie within that array. For example, a stored 1 shows
        // titles[1] as the summary and selects the second entry.
        int lockIndex = SecureApp.getPreferences().getFaceDownLock();
        face_down_lock.setSummary(titles[lockIndex]);
        face_down_lock.setValueIndex(SecureApp.getPreferences().getFaceDownLock());
        face_down_lock.setOnPreferenceChangeListener(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView lv = getListView();
        LinearLayoutManager layoutManager = (LinearLayoutManager) lv.getLayoutManager();
        lv.addItemDecoration(new DividerItemDecoration(lv.getContext(), layoutManager.getOrientation()));

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only change_pin is handled here; FingerprintSettingsFragment calls this first and then
        // checks its own keys.
        switch (preference.getKey()) {
            case "change_pin":
                getPresenter().startSignIn();
                return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (TextUtils.equals(preference.getKey(), "facedown_lock")) {
            // The list's entry values must be decimal strings that are also indexes into the
            // facedown_lock titles. For "2", lock 2 is stored and titles[2] becomes the summary.
            int lock = Integer.parseInt((String) newValue);
            SecureApp.getPreferences().setFaceDownLock(lock);
            String[] titles = getResources().getStringArray(R.array.facedown_lock);
            preference.setSummary(titles[lock]);
        }
        // Returning true for every key lets the ListPreference persist and show the new value.
        return true;
    }

    /**
     * Shown when the fingerprint switch is turned on; the answer comes back as a button click
     * event that FingerprintSettingsPresenter matches on 108.
     */
    @Override
    public void showFingerprintDialog() {
        // 108 identifies the fingerprint dialog in its button click events
        AlertDialogFragment.showTitledPositiveNegative(getString(R.string.fingerprint_title),
                getString(R.string.fingerprint_message), getString(R.string.yes), getString(com.cmcm.adsdk.R.string.cancel), getFragmentManager(), 108);
    }
}
