package com.belrelix.securedocs.impl.album.settings.cover;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class CoverAlbumFragment_ViewBinding implements Unbinder {
  private CoverAlbumFragment target;

  public CoverAlbumFragment_ViewBinding(CoverAlbumFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vScCover = Utils.findRequiredViewAsType(source, R.id.vScCover, "field 'vScCover'", SwitchCompat.class);
    target.vRvCovers = Utils.findRequiredViewAsType(source, R.id.vRvCovers, "field 'vRvCovers'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CoverAlbumFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.vScCover = null;
    target.vRvCovers = null;
  }
}
