/*
 * Fills the row holder's title and price text views from its item view and clears them again on
 * unbind. A missing id or a view of another type fails when the binding is made. A second unbind
 * throws because the target is already null.
 */
package com.belrelix.securedocs.impl.inapp.subscription;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class SubscriptionAdapter$SkuViewHolder_ViewBinding implements Unbinder {
  private SubscriptionAdapter.SkuViewHolder target;

  public SubscriptionAdapter$SkuViewHolder_ViewBinding(SubscriptionAdapter.SkuViewHolder target,
      View source) {
    this.target = target;

    // Passing TextView.class makes the lookup check the found view's type as well as its presence.
    target.vTvTitle = Utils.findRequiredViewAsType(source, R.id.vTvTitle, "field 'vTvTitle'", TextView.class);
    target.vTvPrice = Utils.findRequiredViewAsType(source, R.id.vTvPrice, "field 'vTvPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    SubscriptionAdapter.SkuViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTvTitle = null;
    target.vTvPrice = null;
  }
}
