/*
 * Looks up the toolbar, album list and ad view in the given root, checks each type and assigns
 * them to the activity. Unbind nulls them. Because the target is cleared first, a second unbind
 * throws IllegalStateException.
 */
package com.belrelix.securedocs.impl.main;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.widget.AppodealView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The ad view is checked against the app's own widget class, so the layout must declare that
    // type or a subclass of it.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vRvAlbums = Utils.findRequiredViewAsType(source, R.id.vRvAlbums, "field 'vRvAlbums'", RecyclerView.class);
    target.vAdView = Utils.findRequiredViewAsType(source, R.id.vAdView, "field 'vAdView'", AppodealView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.toolbar = null;
    target.vRvAlbums = null;
    target.vAdView = null;
  }
}
