/*
 * Builds a settings screen by stacking a toolbar above the list PreferenceFragmentCompat creates,
 * installing that toolbar as the activity's action bar with an up arrow, and routing the up arrow
 * to back navigation. Once the view exists it empties the list's item decorations through
 * reflection on RecyclerView's private field, so subclasses start from a list with none.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrelix.securedocs.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Wraps the preference list in a vertical layout under a toolbar titled by getTitleResId.
 */
public abstract class BaseToolbarPreferenceFragment<V extends MvpView, P extends BasePresenter<V>> extends BaseMvpPreferenceFragment<V, P> {

    protected abstract int getTitleResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this the fragment never receives onOptionsItemSelected, so the up arrow set
        // below would do nothing.
        setHasOptionsMenu(true);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        // The order of addView, not of creation, puts the toolbar above this list.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        Toolbar toolbar = (Toolbar) inflater.inflate(R.layout.view_toolbar, layout, false);
        // Must precede getSupportActionBar, which returns the toolbar just installed.
        getMvpActivity().setSupportActionBar(toolbar);
        ActionBar supportActionBar = getMvpActivity().getSupportActionBar();
        assert supportActionBar != null;
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(getTitleResId());

        layout.addView(toolbar);
        layout.addView(contentView);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses add their own divider after this call, so clearing first leaves exactly one.
        // On failure the old decorations stay and only a log entry is written.
        RecyclerView lv = getListView();
        try {
            // Clear every item decoration already attached to the list
            Field f = lv.getClass().getDeclaredField("mItemDecorations");
            f.setAccessible(true);
            ArrayList itemDecorations = (ArrayList) f.get(lv);
            itemDecorations.clear();
            // After the direct clear, this call with null removes nothing more but still lets
            // RecyclerView update its draw setting, mark item insets stale and request a layout
            // for the now empty list.
            lv.removeItemDecoration(null);
        } catch (Exception e) {
            Log.e("BaseSettingsFragment", "onViewCreated: ", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        } else if (super.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }
}
