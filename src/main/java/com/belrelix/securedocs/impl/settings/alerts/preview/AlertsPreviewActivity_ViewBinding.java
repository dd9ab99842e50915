/*
 * Connects AlertsPreviewActivity to its layout: the constructor finds the preview image in the
 * source view and stores it in the activity's field, and unbind clears that field again. Each
 * binding can be unbound once; a second unbind throws.
 */
package com.belrelix.securedocs.impl.settings.alerts.preview;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class AlertsPreviewActivity_ViewBinding implements Unbinder {
  private AlertsPreviewActivity target;

  public AlertsPreviewActivity_ViewBinding(AlertsPreviewActivity target, View source) {
    this.target = target;

    target.vIvPreview = Utils.findRequiredViewAsType(source, R.id.vIvPreview, "field 'vIvPreview'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlertsPreviewActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.vIvPreview = null;
  }
}
