/*
 * Points AlbumCreateFragment's vEtAlbumName at the EditText in the dialog content, failing at
 * construction if the id is missing or the view is not an EditText, and clears the field again on
 * unbind.
 */
package com.belrelix.securedocs.impl.album.create;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class AlbumCreateFragment_ViewBinding implements Unbinder {
  private AlbumCreateFragment target;

  public AlbumCreateFragment_ViewBinding(AlbumCreateFragment target, View source) {
    this.target = target;

    target.vEtAlbumName = Utils.findRequiredViewAsType(source, R.id.vEtAlbumName, "field 'vEtAlbumName'", EditText.class);
  }

  @Override
  public void unbind() {
    AlbumCreateFragment target = this.target;
    // Unbinding a second time throws here, before anything is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vEtAlbumName = null;
  }
}
