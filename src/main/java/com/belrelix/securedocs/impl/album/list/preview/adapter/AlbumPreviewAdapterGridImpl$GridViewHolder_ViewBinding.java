/*
 * Fills the grid cell holder's thumbnail, sync-status and selection-mark fields from the item
 * view, throwing at construction if an id is missing or is not an ImageView. Unbind nulls those
 * fields again.
 */
package com.belrelix.securedocs.impl.album.list.preview.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class AlbumPreviewAdapterGridImpl$GridViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; a second unbind finds it null and throws.
   */
  private AlbumPreviewAdapterGridImpl.GridViewHolder target;

  public AlbumPreviewAdapterGridImpl$GridViewHolder_ViewBinding(AlbumPreviewAdapterGridImpl.GridViewHolder target,
      View source) {
    this.target = target;

    // All three ids must exist in the item layout the holder was created from, or construction
    // fails here rather than at first use.
    target.vIvThumbnail = Utils.findRequiredViewAsType(source, R.id.vIvThumbnail, "field 'vIvThumbnail'", ImageView.class);
    target.vIvSyncStatus = Utils.findRequiredViewAsType(source, R.id.vIvSyncStatus, "field 'vIvSyncStatus'", ImageView.class);
    target.vIvSelected = Utils.findRequiredViewAsType(source, R.id.vIvSelected, "field 'vIvSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlbumPreviewAdapterGridImpl.GridViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target reference is cleared before the fields, so the holder is no longer held by this
    // object either.
    target.vIvThumbnail = null;
    target.vIvSyncStatus = null;
    target.vIvSelected = null;
  }
}
