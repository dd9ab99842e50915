package com.belrelix.securedocs.impl.file.preview.image;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class ImagePreviewFragment_ViewBinding implements Unbinder {
  private ImagePreviewFragment target;

  private View previewView;
  private View playView;

  @UiThread
  public ImagePreviewFragment_ViewBinding(final ImagePreviewFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.vIvPreview, "field 'vIvPreview' and method 'onPreviewClick'");
    target.vIvPreview = Utils.castView(view, R.id.vIvPreview, "field 'vIvPreview'", ImageView.class);
    previewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.vIvPlay, "field 'vIvPlay' and method 'onPlayClick'");
    target.vIvPlay = Utils.castView(view, R.id.vIvPlay, "field 'vIvPlay'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePreviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vIvPreview = null;
    target.vIvPlay = null;

    previewView.setOnClickListener(null);
    previewView = null;
    playView.setOnClickListener(null);
    playView = null;
  }
}
