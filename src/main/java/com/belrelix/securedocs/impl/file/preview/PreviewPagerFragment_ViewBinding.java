/*
 * Fills PreviewPagerFragment's annotated view fields from the inflated layout and wires the four
 * action buttons to the fragment's click handlers. ButterKnife.bind in the fragment's onCreateView
 * creates it, and the fragment's onDestroyView calls unbind to clear the fields and listeners
 * again.
 */
package com.belrelix.securedocs.impl.file.preview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.widget.HackyViewPager;

public class PreviewPagerFragment_ViewBinding implements Unbinder {
  private PreviewPagerFragment target;

  /**
   * Kept so unbind can still remove the listeners after the fragment's own fields are nulled.
   */
  private View slideShowView;
  private View exportView;
  private View moveToAlbumView;
  private View deleteView;

  @UiThread
  public PreviewPagerFragment_ViewBinding(final PreviewPagerFragment target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field if the view is missing from the layout or has another
    // type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vVpPreview = Utils.findRequiredViewAsType(source, R.id.vVpPreview, "field 'vVpPreview'", HackyViewPager.class);
    target.vLlActions = Utils.findRequiredViewAsType(source, R.id.vLlActions, "field 'vLlActions'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.vIbSlideShow, "field 'vIbSlideShow' and method 'onSlideShowClick'");
    target.vIbSlideShow = Utils.castView(view, R.id.vIbSlideShow, "field 'vIbSlideShow'", ImageButton.class);
    slideShowView = view;
    // The debouncing listener ignores a second click that arrives before the main thread
    // re-enables clicks, so a double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
          // Casts the clicked view to ImageButton to match the handler's parameter type.
          target.onSlideShowClick(Utils.castParam(view, "doClick", 0, "onSlideShowClick", 0, ImageButton.class));
      }
    });

    view = Utils.findRequiredView(source, R.id.vIbExport, "field 'vIbExport' and method 'onExportClick'");
    target.vIbExport = Utils.castView(view, R.id.vIbExport, "field 'vIbExport'", ImageButton.class);
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
          target.onExportClick(Utils.castParam(view, "doClick", 0, "onExportClick", 0, ImageButton.class));
      }
    });

    view = Utils.findRequiredView(source, R.id.vIbMoveToAlbum, "field 'vIbMoveToAlbum' and method 'onMoveToAlbumClick'");
    target.vIbMoveToAlbum = Utils.castView(view, R.id.vIbMoveToAlbum, "field 'vIbMoveToAlbum'", ImageButton.class);
    moveToAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
          target.onMoveToAlbumClick(Utils.castParam(view, "doClick", 0, "onMoveToAlbumClick", 0, ImageButton.class));
      }
    });

    view = Utils.findRequiredView(source, R.id.vIbDelete, "field 'vIbDelete' and method 'onDeleteClick'");
    target.vIbDelete = Utils.castView(view, R.id.vIbDelete, "field 'vIbDelete'", ImageButton.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
          target.onDeleteClick(Utils.castParam(view, "doClick", 0, "onDeleteClick", 0, ImageButton.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind hits the check above and throws.
    this.target = null;

    target.toolbar = null;
    target.vVpPreview = null;
    target.vLlActions = null;
    target.vIbSlideShow = null;
    target.vIbExport = null;
    target.vIbMoveToAlbum = null;
    target.vIbDelete = null;

    // Removing the listeners means these views no longer hold the fragment through their click
    // handlers.
    slideShowView.setOnClickListener(null);
    slideShowView = null;
    exportView.setOnClickListener(null);
    exportView = null;
    moveToAlbumView.setOnClickListener(null);
    moveToAlbumView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;

  }
}
