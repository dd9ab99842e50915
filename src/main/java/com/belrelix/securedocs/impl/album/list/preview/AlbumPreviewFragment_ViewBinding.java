/*
 * Finds every view of the album screen by id and stores it in AlbumPreviewFragment's fields, then
 * wires the button clicks to the fragment's handler methods. Each lookup throws at construction if
 * the id is missing or the view has the wrong type, so the layout and the fragment must agree. The
 * views that received listeners are kept in fields so that unbind can detach them. Unbind then
 * nulls the fragment's fields and its own, and may run only once.
 */
package com.belrelix.securedocs.impl.album.list.preview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

/**
 * Binds the album screen: the file list, empty state, toolbar, the add buttons and the selection
 * bar, with the click handlers of the buttons.
 */
public class AlbumPreviewFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private AlbumPreviewFragment target;

  /**
   * Views that carry click listeners, held only so unbind can remove those listeners.
   */
  private View addFileView;
  private View shareView;
  private View exportView;
  private View moveView;
  private View deleteView;
  private View cameraView;
  private View videoView;
  private View fileView;
  private View galleryView;

  public AlbumPreviewFragment_ViewBinding(AlbumPreviewFragment target, View source) {
    this.target = target;

    // Reused for each view that gets both a field and a click handler.
    View view;
    // The description string becomes part of the exception message when the view is absent or of
    // another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_album_preview, "field 'mRecyclerView'", RecyclerView.class);
    target.actionsLayout = Utils.findRequiredViewAsType(source, R.id.ll_preview_actions, "field 'actionsLayout'", LinearLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'emptyLayout'", LinearLayout.class);
    target.albumPlaceholderView = Utils.findRequiredViewAsType(source, R.id.ll_image, "field 'albumPlaceholderView'", ImageView.class);
    target.albumPlaceholderText = Utils.findRequiredViewAsType(source, R.id.tv_placeholder_text, "field 'albumPlaceholderText'", TextView.class);
    target.albumPlaceholderSubtext = Utils.findRequiredViewAsType(source, R.id.tv_subtext, "field 'albumPlaceholderSubtext'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_album_toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.fab_add_file, "field 'floatingActionButton' and method 'onDeleteAllFilesFromTrash'");
    target.floatingActionButton = Utils.castView(view, R.id.fab_add_file, "field 'floatingActionButton'", FloatingActionButton.class);
    addFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteAllFilesFromTrash();
      }
    });
    // The menu gets a field but no click handler here.
    target.floatingActionMenu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'floatingActionMenu'", FloatingActionMenu.class);
    view = Utils.findRequiredView(source, R.id.ib_share, "field 'vIbShare' and method 'onShare'");
    target.vIbShare = Utils.castView(view, R.id.ib_share, "field 'vIbShare'", ImageButton.class);
    shareView = view;
    // DebouncingOnClickListener swallows a click that arrives before the main thread has finished
    // with the previous one, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked view to the handler's parameter type, and its error message
        // names doClick and the handler if the cast fails.
        target.onShare(Utils.castParam(v, "doClick", 0, "onShare", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_export, "field 'vIbExport' and method 'onExport'");
    target.vIbExport = Utils.castView(view, R.id.ib_export, "field 'vIbExport'", ImageButton.class);
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExport(Utils.castParam(v, "doClick", 0, "onExport", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_move_to_album, "field 'vIbMoveToAlbum' and method 'onMoveToAlbumClick'");
    target.vIbMoveToAlbum = Utils.castView(view, R.id.ib_move_to_album, "field 'vIbMoveToAlbum'", ImageButton.class);
    moveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoveToAlbumClick(Utils.castParam(v, "doClick", 0, "onMoveToAlbumClick", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_delete, "field 'vIbDelete' and method 'onDelete'");
    target.vIbDelete = Utils.castView(view, R.id.ib_delete, "field 'vIbDelete'", ImageButton.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDelete(Utils.castParam(v, "doClick", 0, "onDelete", 0, ImageButton.class));
      }
    });
    // The add-menu buttons are looked up only for their clicks; the fragment has no fields for
    // them.
    view = Utils.findRequiredView(source, R.id.fab_camera, "method 'onMenuAddFromCameraClick'");
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler receives the button typed as FloatingActionButton.
        target.onMenuAddFromCameraClick(Utils.castParam(v, "doClick", 0, "onMenuAddFromCameraClick", 0, FloatingActionButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_video, "method 'onMenuAddFromVideoClick'");
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuAddFromVideoClick(Utils.castParam(v, "doClick", 0, "onMenuAddFromVideoClick", 0, FloatingActionButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_file, "method 'onMenuAddFileClick'");
    fileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuAddFileClick(Utils.castParam(v, "doClick", 0, "onMenuAddFileClick", 0, FloatingActionButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_gallery, "method 'onMenuAddFromGalleryClick'");
    galleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuAddFromGalleryClick(Utils.castParam(v, "doClick", 0, "onMenuAddFromGalleryClick", 0, FloatingActionButton.class));
      }
    });
  }

  @Override
  public void unbind() {
    AlbumPreviewFragment target = this.target;
    // Unbinding a second time throws here, before any field is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop the view hierarchy once its view is destroyed.
    target.mRecyclerView = null;
    target.actionsLayout = null;
    target.emptyLayout = null;
    target.albumPlaceholderView = null;
    target.albumPlaceholderText = null;
    target.albumPlaceholderSubtext = null;
    target.toolbar = null;
    target.floatingActionButton = null;
    target.floatingActionMenu = null;
    target.vIbShare = null;
    target.vIbExport = null;
    target.vIbMoveToAlbum = null;
    target.vIbDelete = null;

    // The listeners are anonymous classes that hold the fragment, so clearing them stops the views
    // from reaching it after unbind.
    addFileView.setOnClickListener(null);
    addFileView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    exportView.setOnClickListener(null);
    exportView = null;
    moveView.setOnClickListener(null);
    moveView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    fileView.setOnClickListener(null);
    fileView = null;
    galleryView.setOnClickListener(null);
    galleryView = null;
  }
}
