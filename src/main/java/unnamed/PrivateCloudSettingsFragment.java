/*
 * Preference screen for private cloud settings that is also the PrivateCloudView its presenter
 * fills. It inflates private_cloud_settings and keeps the account, storage and backup preferences.
 * Clicks on the account entry and the two backup switches are routed to the presenter, while the
 * three storage entries only receive summaries. Toasts report errors passed up from the
 * presenter's size tasks.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belrelix.securedocs.R;

public class PrivateCloudSettingsFragment extends BaseToolbarPreferenceFragment<PrivateCloudView, PrivateCloudPresenter>
        implements Preference.OnPreferenceClickListener, PrivateCloudView {

    private Preference accountPref;
    private Preference deviceStoragePref;
    private Preference cloudStoragePref;
    private Preference cloudPendingPref;
    private SwitchPreferenceCompat autoBackupPref;
    private SwitchPreferenceCompat backupWifiPref;

    /**
     * Takes no arguments; the presenter gets everything it shows from the user and the app
     * preferences.
     */
    public static Fragment newInstance() {
        return new PrivateCloudSettingsFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.private_cloud_settings);
    }

    @Override
    protected PresenterHolder<PrivateCloudView, PrivateCloudPresenter> createPresenter() {
        return new PresenterHolder<PrivateCloudView, PrivateCloudPresenter>(this, new PrivateCloudPresenter(getMvpActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The preferences exist already because onCreatePreferences runs in onCreate, so they can
        // be looked up before super builds the list.
        accountPref = findPreference("account");
        deviceStoragePref = findPreference("device_storage");
        cloudStoragePref = findPreference("cloud_storage");
        cloudPendingPref = findPreference("cloud_pending");
        // These casts require auto_backup and backup_wifi to be SwitchPreferenceCompat entries in
        // the XML.
        autoBackupPref = (SwitchPreferenceCompat) findPreference("auto_backup");
        backupWifiPref = (SwitchPreferenceCompat) findPreference("backup_wifi");

        // Clicks are handled rather than preference changes, so each switch's new state is read
        // with isChecked inside onPreferenceClick.
        autoBackupPref.setOnPreferenceClickListener(this);
        backupWifiPref.setOnPreferenceClickListener(this);
        accountPref.setOnPreferenceClickListener(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView lv = getListView();
        // The cast relies on the list using a LinearLayoutManager; its orientation sets the
        // divider direction.
        LinearLayoutManager layoutManager = (LinearLayoutManager) lv.getLayoutManager();
        //noinspection ConstantConditions
        lv.addItemDecoration(new DividerItemDecoration(lv.getContext(), layoutManager.getOrientation()));
    }

    @Override
    protected int getTitleResId() {
        return R.string.settings_private_cloud;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Keys other than the three registered ones return false.
        boolean handled = false;
        String key = preference.getKey();
        if (TextUtils.equals(key, "account")) {
            // The purchase screen opens from here only for users who are neither premium nor on a
            // trial.
            getPresenter().showUpgradeIfNeeded();
            handled = true;
        } else if (TextUtils.equals(key, "auto_backup")) {
            // The switch has already flipped before the click listener runs, so isChecked is the
            // new state.
            getPresenter().setSyncEnabled(autoBackupPref.isChecked());
            handled = true;
        } else if (TextUtils.equals(key, "backup_wifi")) {
            getPresenter().setBackupWifiOnly(backupWifiPref.isChecked());
            handled = true;
        }
        return handled;
    }

    @Override
    public void setAutoBackupChecked(boolean checked) {
        // setChecked does not fire the click listener, so restoring stored values in
        // refreshStorage does not call back into the presenter.
        autoBackupPref.setChecked(checked);
    }

    @Override
    public void setBackupWifiChecked(boolean checked) {
        backupWifiPref.setChecked(checked);
    }

    @Override
    public void setDeviceStorageSummary(String summary) {
        deviceStoragePref.setSummary(summary);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setAccountSummary(int textResId) {
        accountPref.setSummary(textResId);
    }

    @Override
    public void setCloudStorageSummary(String summary) {
        cloudStoragePref.setSummary(summary);
    }

    @Override
    public void setCloudPendingSummary(String summary) {
        cloudPendingPref.setSummary(summary);
    }
}
