/*
 * Base settings screen that inflates the settings preferences, wires each known preference key to
 * one click listener, and routes clicks to SettingsPresenter actions. It records the last clicked
 * preference so the presenter can replay it later through openPendingPreference. It also carries
 * out the view calls the presenter makes: account icon, private-cloud summary and unlock-albums
 * visibility.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.widget.IconPreferenceSmall;

public abstract class BaseSettingsFragment<V extends SettingsView, P extends SettingsPresenter<V>>
        extends BaseToolbarPreferenceFragment<V, P>
        implements Preference.OnPreferenceClickListener, SecretDoorView {

    /**
     * Cast to IconPreferenceSmall, so the "account" entry in the XML must be of that type.
     */
    private IconPreferenceSmall accountPreference;

    private Preference privateCloudPreference;
    private Preference unlockAlbumsPreference;

    /**
     * Set on every click before dispatch. It stays null until the first click, which makes
     * openPendingPreference a no-op before then.
     */
    protected Preference clickedPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each findPreference result is used without a null check, so every key looked up here
        // must exist in the loaded preference XML.
        accountPreference = (IconPreferenceSmall) findPreference("account");
        accountPreference.setOnPreferenceClickListener(this);

        Preference themesPreference = findPreference("themes");
        themesPreference.setOnPreferenceClickListener(this);
        Preference pinScreenPreference = findPreference("pin_screen");
        pinScreenPreference.setOnPreferenceClickListener(this);
        privateCloudPreference = findPreference("private_cloud");
        privateCloudPreference.setOnPreferenceClickListener(this);
        Preference fakePinPreference = findPreference("fake_pin");
        fakePinPreference.setOnPreferenceClickListener(this);
        unlockAlbumsPreference = findPreference("unlock_albums");
        unlockAlbumsPreference.setOnPreferenceClickListener(this);
        // Unlock albums starts hidden; the presenter shows it through setUnlockVisible once its
        // album count comes back non-zero.
        unlockAlbumsPreference.setVisible(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = getListView();
        // Assumes the list uses a LinearLayoutManager; its orientation keeps the dividers running
        // the same way as the list.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) list.getLayoutManager();
        list.addItemDecoration(new DividerItemDecoration(list.getContext(),
                linearLayoutManager.getOrientation()));
    }

    @Override
    protected int getTitleResId() {
        return R.string.settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean handle = true;
        clickedPreference = preference;
        switch (preference.getKey()) {
            case "account":
                // Each known key calls the matching presenter action; the presenter decides
                // whether premium is needed.
                getPresenter().openAccount();
                break;
            case "themes":
                getPresenter().openThemes();
                break;
            case "pin_screen":
                getPresenter().openPinScreen();
                break;
            case "private_cloud":
                getPresenter().openPrivateCloud();
                break;
            case "fake_pin":
                getPresenter().openFakePin();
                break;
            case "unlock_albums":
                getPresenter().openUnlockAlbums();
                break;
            default:
                // Unknown keys return false so subclasses can handle their own keys after calling
                // this method.
                handle = false;
                break;
        }
        return handle;
    }

    @Override
    public void setUnlockVisible(boolean visible) {
        unlockAlbumsPreference.setVisible(visible);
    }

    @Override
    public void setPrivateCloudSummary(String summary) {
        privateCloudPreference.setSummary(summary);
    }

    @Override
    public void openPendingPreference() {
        if (clickedPreference != null) {
            // Replays the stored click, for example after a successful purchase result, so the
            // user lands where they first tapped.
            clickedPreference.performClick();
        }
    }

    @Override
    public void setAccountIcon(Drawable icon) {
        accountPreference.setIcon(icon);
    }
}
