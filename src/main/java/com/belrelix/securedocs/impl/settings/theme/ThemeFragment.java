/*
 * A dialog-style fragment whose twelve swatches ButterKnife binds both into the themeViews list
 * and to the click handler onThemeClick. A click passes the swatch's view id to
 * ThemePickerPresenter, and the presenter answers through highlightTheme with the id to mark. The
 * bound views exist only from onCreateView until onDestroyView unbinds them, so highlightTheme
 * works only while the view is alive.
 */
package com.belrelix.securedocs.impl.settings.theme;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrelix.securedocs.R;

import java.util.List;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import unnamed.BaseMvpDialogFragment;
import unnamed.PresenterHolder;
import unnamed.ThemePickerPresenter;
import unnamed.ThemePickerView;

/**
 * The colour theme picker: one swatch per theme, the current one marked. A tap stores that theme
 * and recreates the activity in it.
 */
public class ThemeFragment extends BaseMvpDialogFragment<ThemePickerView, ThemePickerPresenter> implements ThemePickerView {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindViews({R.id.theme1, R.id.theme2, R.id.theme3, R.id.theme4, R.id.theme5, R.id.theme6,
            R.id.theme7, R.id.theme8, R.id.theme9, R.id.theme10, R.id.theme11, R.id.theme12})
    List<ImageView> themeViews;
    private Unbinder unbinder;

    @Override
    protected PresenterHolder<ThemePickerView, ThemePickerPresenter> createPresenter() {
        return new PresenterHolder<>(this, new ThemePickerPresenter(getAppCompatActivity()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment is not offered menu items, so onOptionsItemSelected would
        // never see the toolbar's up arrow.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_theme, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views and the click
        // listeners.
        unbinder = ButterKnife.bind(this, view);
        // The fragment's own toolbar becomes the activity's action bar, so getSupportActionBar
        // below returns this toolbar.
        getAppCompatActivity().setSupportActionBar(toolbar);
        ActionBar actionBar = getAppCompatActivity().getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.settings_item_themes);
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick({R.id.theme1, R.id.theme2, R.id.theme3, R.id.theme4, R.id.theme5, R.id.theme6,
            R.id.theme7, R.id.theme8, R.id.theme9, R.id.theme10, R.id.theme11, R.id.theme12})
    void onThemeClick(View view) {
        // The clicked view's id is itself what tells the presenter which theme was chosen.
        getPresenter().selectTheme(view.getId());
    }

    @Override
    public void highlightTheme(int viewId) {
        for (ImageView themeView : themeViews) {
            // Only the swatch whose id equals viewId gets the check mark; all the others get
            // resource 0, which clears their image, and an id matching no swatch clears every one.
            themeView.setImageResource(themeView.getId() == viewId ? R.drawable.ic_theme_selected : 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back button, back to the settings screen.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
