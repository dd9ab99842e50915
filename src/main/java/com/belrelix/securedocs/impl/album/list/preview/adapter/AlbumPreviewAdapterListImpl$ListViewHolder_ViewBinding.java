/*
 * Fills the list row holder's thumbnail, name, size, sync-status and selection-mark fields from
 * the item view, checking each id and type at construction. Unbind nulls those fields again.
 */
package com.belrelix.securedocs.impl.album.list.preview.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class AlbumPreviewAdapterListImpl$ListViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks it to refuse a second call.
   */
  private AlbumPreviewAdapterListImpl.ListViewHolder target;

  public AlbumPreviewAdapterListImpl$ListViewHolder_ViewBinding(AlbumPreviewAdapterListImpl.ListViewHolder target,
      View source) {
    this.target = target;

    target.vIvThumbnail = Utils.findRequiredViewAsType(source, R.id.vIvThumbnail, "field 'vIvThumbnail'", ImageView.class);
    // Name and size must be TextViews and the other three ImageViews. A mismatch throws here, at
    // bind time, rather than later in onBindViewHolder.
    target.vTvFileName = Utils.findRequiredViewAsType(source, R.id.vTvFileName, "field 'vTvFileName'", TextView.class);
    target.vTvFileSize = Utils.findRequiredViewAsType(source, R.id.vTvFileSize, "field 'vTvFileSize'", TextView.class);
    target.vIvSyncStatus = Utils.findRequiredViewAsType(source, R.id.vIvSyncStatus, "field 'vIvSyncStatus'", ImageView.class);
    target.vIvSelected = Utils.findRequiredViewAsType(source, R.id.vIvSelected, "field 'vIvSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlbumPreviewAdapterListImpl.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this object stops holding the row holder.
    this.target = null;

    target.vIvThumbnail = null;
    target.vTvFileName = null;
    target.vTvFileSize = null;
    target.vIvSyncStatus = null;
    target.vIvSelected = null;
  }
}
