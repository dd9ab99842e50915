/*
 * Binds FileMoveBottomFragment's album list field and attaches a debounced click listener to the
 * create-album row, which passes the clicked view to onCreateAlbumClick. unbind clears the field
 * and removes the listener from the stored row view.
 */
package com.belrelix.securedocs.impl.file.move;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class FileMoveBottomFragment_ViewBinding implements Unbinder {
  private FileMoveBottomFragment fragment;

  private View createAlbumView;

  public FileMoveBottomFragment_ViewBinding(FileMoveBottomFragment fragment, View source) {
    this.fragment = fragment;

    fragment.vRvAlbumList = Utils.findRequiredViewAsType(source, R.id.vRvAlbumList, "field 'vRvAlbumList'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.vLlCreateAlbum, "method 'onCreateAlbumClick'");
    // Kept so unbind can remove the listener; this view has no field in the fragment.
    createAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam checks that the clicked view is a LinearLayout, which onCreateAlbumClick's
        // parameter type requires.
        fragment.onCreateAlbumClick(
            Utils.castParam(v, "doClick", 0, "onCreateAlbumClick", 0, LinearLayout.class));
      }
    });
  }

  @Override
  public void unbind() {
    FileMoveBottomFragment fragment = this.fragment;
    // A second unbind throws, because the first call already cleared the fragment reference.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.vRvAlbumList = null;

    createAlbumView.setOnClickListener(null);
    createAlbumView = null;
  }
}
