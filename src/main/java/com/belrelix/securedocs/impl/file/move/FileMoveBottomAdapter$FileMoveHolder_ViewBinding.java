/*
 * Fills the three row views of FileMoveBottomAdapter.FileMoveHolder by id, requiring each to exist
 * and to have the expected type. ButterKnife.bind finds this class by the holder's binary class
 * name plus "_ViewBinding", which is why the name contains "$". unbind sets the three fields back
 * to null.
 */
package com.belrelix.securedocs.impl.file.move;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class FileMoveBottomAdapter$FileMoveHolder_ViewBinding implements Unbinder {
  private FileMoveBottomAdapter.FileMoveHolder holder;

  public FileMoveBottomAdapter$FileMoveHolder_ViewBinding(FileMoveBottomAdapter.FileMoveHolder target,
      View source) {
    this.holder = target;

    target.vLlAlbumRow = Utils.findRequiredViewAsType(source, R.id.vLlAlbumRow, "field 'vLlAlbumRow'", LinearLayout.class);
    target.vIvAlbumIcon = Utils.findRequiredViewAsType(source, R.id.vIvAlbumIcon, "field 'vIvAlbumIcon'", ImageView.class);
    target.vTvAlbumName = Utils.findRequiredViewAsType(source, R.id.vTvAlbumName, "field 'vTvAlbumName'", TextView.class);
  }

  @Override
  public void unbind() {
    FileMoveBottomAdapter.FileMoveHolder target = this.holder;
    // A second unbind throws, because the first call already cleared the holder reference.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    target.vLlAlbumRow = null;
    target.vIvAlbumIcon = null;
    target.vTvAlbumName = null;
  }
}
