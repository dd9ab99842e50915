/*
 * Shows one album's settings as a preference list with name, password and cover rows. Taps on
 * those rows and the delete menu action go to AlbumSettingsPresenter. The presenter calls back
 * through the AlbumSettingsView methods to set summaries and icons, hide rows, rebuild the menu or
 * close the screen. The album id travels in the fragment arguments under "AlbumId", and
 * createPresenter reads it from there, so instances must come from newInstance.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.preference.Preference;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.widget.IconPreference;

public class AlbumSettingsFragment
        extends BaseToolbarPreferenceFragment<AlbumSettingsView, AlbumSettingsPresenter>
        implements Preference.OnPreferenceClickListener, AlbumSettingsView {

    /**
     * Looked up by key in onCreateView and null before then, so presenter callbacks such as
     * setNameSummary depend on the view having been created.
     */
    Preference albumNamePreference;
    Preference albumPasswordPreference;
    IconPreference albumCoverPreference;

    public static AlbumSettingsFragment newInstance(String albumId) {
        AlbumSettingsFragment fragment = new AlbumSettingsFragment();
        Bundle args = new Bundle();
        args.putString("AlbumId", albumId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PresenterHolder<AlbumSettingsView, AlbumSettingsPresenter> createPresenter() {
        // Reads the bundle that newInstance stores; the key must match the one used there.
        final String albumId = getArguments().getString("AlbumId");
        // The fragment is passed as both the view and the host fragment, so activities the
        // presenter starts return their results to this fragment.
        return new PresenterHolder<>(this, new AlbumSettingsPresenter(getMvpActivity(), albumId, this));
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.album_settings);
    }

    @Override
    protected int getTitleResId() {
        return R.string.album_settings;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These lookups rely on onCreatePreferences having already loaded album_settings; the keys
        // must match that XML, and album_cover must be an IconPreference for the cast to succeed.
        albumNamePreference = findPreference("album_name");
        albumPasswordPreference = findPreference("album_password");
        albumCoverPreference = (IconPreference) findPreference("album_cover");
        albumNamePreference.setOnPreferenceClickListener(this);
        albumPasswordPreference.setOnPreferenceClickListener(this);
        albumCoverPreference.setOnPreferenceClickListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = getListView();
        // The cast assumes the preference list uses a LinearLayoutManager; its orientation makes
        // the dividers fall between rows.
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(), llm.getOrientation());
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the delete item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.album_settings, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // Until the first album load, isEditable is false, so the item starts hidden; the
        // presenter calls refreshOptionsMenu after loading so this check runs again with the album
        // known.
        if (!getPresenter().isEditable()) {
            menu.getItem(0).setVisible(false);
        }
    }

    @Override
    public void refreshOptionsMenu() {
        // Invalidating makes the activity rebuild the menu, which calls onCreateOptionsMenu and
        // re-checks isEditable.
        getMvpActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            // Only shows a confirmation dialog; the deletion starts later, from the dialog's
            // button event in the presenter.
            getPresenter().deleteAlbum();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setNameSummary(String name) {
        albumNamePreference.setSummary(name);
    }


    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void closeScreen() {
        FragmentManager manager = getFragmentManager();
        // Pops back to the first back-stack entry and removes that entry too, so every fragment
        // pushed since then goes, not only this screen.
        manager.popBackStack(
                manager.getBackStackEntryAt(0).getId(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

    }

    @Override
    public void hidePasswordOption() {
        albumPasswordPreference.setVisible(false);
    }

    @Override
    public void hideCoverOption() {
        albumCoverPreference.setVisible(false);
    }

    @Override
    public void setCoverIcon(BitmapDrawable drawable) {
        albumCoverPreference.setIcon(drawable);
    }

    @Override
    public void setCoverIconRes(int resId) {
        albumCoverPreference.setIcon(resId);
    }

    @Override
    public void setPasswordSummary(String value) {
        albumPasswordPreference.setSummary(value);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "album_name":
                // Passes the name currently shown in the summary, which setNameSummary filled in
                // after the albums loaded, as the dialog's starting text.
                getPresenter().showRenameDialog(albumNamePreference.getSummary().toString());
                break;
            case "album_password":
                getPresenter().openPasswordSettings();
                break;
            case "album_cover":
                getPresenter().openCoverSettings();
                break;
        }
        // Returning false leaves the click unconsumed, so the preference's default handling still
        // runs.
        return false;
    }

}
