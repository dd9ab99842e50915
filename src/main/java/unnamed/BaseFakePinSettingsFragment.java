/*
 * Preference screen for the fake PIN settings that also serves as the FakePinView its presenter
 * drives. It inflates fake_pin_settings and keeps the account and fake PIN preferences. A click on
 * the fake PIN entry goes to the presenter's startSignIn, and the fragment applies whatever title,
 * summary and disabled state the presenter asks for.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrelix.securedocs.R;

public abstract class BaseFakePinSettingsFragment<V extends FakePinView, P extends BaseFakePinPresenter<V>> extends BaseToolbarPreferenceFragment<V, P>
        implements Preference.OnPreferenceClickListener, FakePinView {

    Preference accountPref;
    Preference fakePinPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The preferences already exist because onCreatePreferences runs during onCreate, so they
        // can be looked up before super builds the list view.
        accountPref = findPreference("account");
        fakePinPref = findPreference("change_fake_pin");

        fakePinPref.setOnPreferenceClickListener(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView lv = getListView();
        // The cast relies on the preference list using a LinearLayoutManager; its orientation sets
        // the direction of the divider lines.
        LinearLayoutManager layoutManager = (LinearLayoutManager) lv.getLayoutManager();
        lv.addItemDecoration(new DividerItemDecoration(lv.getContext(), layoutManager.getOrientation()));

    }

    @Override
    protected int getTitleResId() {
        return R.string.settings_fake_pin;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.fake_pin_settings);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the change_fake_pin key is reported as handled; any other key returns false so
        // default handling goes on.
        boolean handled = false;
        String key = preference.getKey();
        if (TextUtils.equals(key, "change_fake_pin")) {
            getPresenter().startSignIn();
            handled = true;
        }
        return handled;
    }

    @Override
    public void setFakePinTitle(int titleResId) {
        fakePinPref.setTitle(titleResId);
    }

    @Override
    public void setAccountSummary(int textResId) {
        accountPref.setSummary(textResId);
    }


    @Override
    public void disableFakePin(boolean show) {
        // Removing the listener as well as disabling the entry means it can no longer reach
        // startSignIn, whatever argument is passed.
        fakePinPref.setEnabled(false);
        fakePinPref.setOnPreferenceClickListener(null);
    }
}
