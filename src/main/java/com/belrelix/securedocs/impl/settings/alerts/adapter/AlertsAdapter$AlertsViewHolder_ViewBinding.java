/*
 * Looks up the alert row's image and info text views by ID and stores them in the view holder's
 * fields, throwing if either is missing or of the wrong type. unbind nulls both fields once and
 * throws if called again.
 */
package com.belrelix.securedocs.impl.settings.alerts.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class AlertsAdapter$AlertsViewHolder_ViewBinding implements Unbinder {
  private AlertsAdapter.AlertsViewHolder target;

  public AlertsAdapter$AlertsViewHolder_ViewBinding(AlertsAdapter.AlertsViewHolder target,
      View source) {
    this.target = target;

    target.vIvAlert = Utils.findRequiredViewAsType(source, R.id.vIvAlert, "field 'vIvAlert'", ImageView.class);
    target.vTvAlertInfo = Utils.findRequiredViewAsType(source, R.id.vTvAlertInfo, "field 'vTvAlertInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    AlertsAdapter.AlertsViewHolder target = this.target;
    // Repeated unbind calls are rejected through the nulled target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vIvAlert = null;
    target.vTvAlertInfo = null;
  }
}
