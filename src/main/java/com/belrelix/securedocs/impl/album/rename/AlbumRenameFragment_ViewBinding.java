/*
 * Points AlbumRenameFragment's vEtAlbumName at the EditText in the dialog content, failing at
 * construction if the id is absent or the view is not an EditText, and clears the field again on
 * unbind.
 */
package com.belrelix.securedocs.impl.album.rename;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class AlbumRenameFragment_ViewBinding implements Unbinder {
  private AlbumRenameFragment target;

  public AlbumRenameFragment_ViewBinding(AlbumRenameFragment target, View source) {
    this.target = target;

    target.vEtAlbumName = Utils.findRequiredViewAsType(source, R.id.vEtAlbumName, "field 'vEtAlbumName'", EditText.class);
  }

  @Override
  public void unbind() {
    AlbumRenameFragment target = this.target;
    // Unbinding a second time throws here, before anything is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vEtAlbumName = null;
  }
}
