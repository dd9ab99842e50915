/*
 * Binds ThemeFragment's toolbar and twelve swatches. One loop looks up each id in THEME_IDS, casts
 * it to ImageView for the list field, and gives the same view a debouncing click listener that
 * calls onThemeClick. The views are also kept in themeClickViews, so unbind can remove those
 * listeners after it nulls the fragment's fields.
 */
package com.belrelix.securedocs.impl.settings.theme;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class ThemeFragment_ViewBinding implements Unbinder {
  private static final int[] THEME_IDS = {R.id.theme1, R.id.theme2, R.id.theme3, R.id.theme4,
      R.id.theme5, R.id.theme6, R.id.theme7, R.id.theme8, R.id.theme9, R.id.theme10, R.id.theme11,
      R.id.theme12};

  private ThemeFragment target;

  /**
   * Same length and order as THEME_IDS; only unbind reads it, to detach the listeners.
   */
  private View[] themeClickViews;

  public ThemeFragment_ViewBinding(final ThemeFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    ImageView[] themeViews = new ImageView[THEME_IDS.length];
    themeClickViews = new View[THEME_IDS.length];
    for (int i = 0; i < THEME_IDS.length; i++) {
      // A missing id fails here, before the cast, with a message that names both the list field
      // and the click method that need the view.
      View view = Utils.findRequiredView(source, THEME_IDS[i], "field 'themeViews' and method 'onThemeClick'");
      themeViews[i] = Utils.castView(view, THEME_IDS[i], "field 'themeViews'", ImageView.class);
      themeClickViews[i] = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onThemeClick(p0);
        }
      });
    }
    target.themeViews = Utils.listOf(themeViews);
  }

  @Override
  public void unbind() {
    ThemeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.themeViews = null;

    for (View view : themeClickViews) {
      view.setOnClickListener(null);
    }
    themeClickViews = null;
  }
}
