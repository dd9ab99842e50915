package com.belrelix.securedocs.impl.file.preview.unsupported;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class UnsupportedPreviewFragment_ViewBinding implements Unbinder {
  private UnsupportedPreviewFragment target;

  public UnsupportedPreviewFragment_ViewBinding(UnsupportedPreviewFragment target, View source) {
    this.target = target;

    target.vTvExtension = Utils.findRequiredViewAsType(source, R.id.vTvExtension, "field 'vTvExtension'", TextView.class);
  }

  @Override
  public void unbind() {
    UnsupportedPreviewFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.vTvExtension = null;
  }
}
