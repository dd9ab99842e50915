/*
 * Finds the fragment's list, progress bar, error text and features container in the inflated view.
 * It checks each one's type and assigns it to the fragment's fields. Unbind sets them back to
 * null, and a second call throws IllegalStateException.
 */
package com.belrelix.securedocs.impl.inapp.subscription;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class SubscriptionFragment_ViewBinding implements Unbinder {
  private SubscriptionFragment target;

  public SubscriptionFragment_ViewBinding(SubscriptionFragment target, View source) {
    this.target = target;

    target.vRvSubscriptions = Utils.findRequiredViewAsType(source, R.id.vRvSubscriptions, "field 'vRvSubscriptions'", RecyclerView.class);
    target.vPbProgress = Utils.findRequiredViewAsType(source, R.id.vPbProgress, "field 'vPbProgress'", ProgressBar.class);
    target.vTvError = Utils.findRequiredViewAsType(source, R.id.vTvError, "field 'vTvError'", TextView.class);
    target.vLlFeatures = Utils.findRequiredViewAsType(source, R.id.vLlFeatures, "field 'vLlFeatures'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SubscriptionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so any further unbind hits
    // the throw above.
    this.target = null;

    target.vRvSubscriptions = null;
    target.vPbProgress = null;
    target.vTvError = null;
    target.vLlFeatures = null;
  }
}
