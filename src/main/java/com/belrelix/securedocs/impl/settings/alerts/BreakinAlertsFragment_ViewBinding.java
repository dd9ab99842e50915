/*
 * Connects BreakinAlertsFragment's annotated fields to the views in the inflated layout, looking
 * each one up by ID and checking its type. It also routes clicks on the alerts switch to
 * onAlertsClick. unbind reverses this: it clears every field and detaches the click listener, and
 * it may run only once.
 */
package com.belrelix.securedocs.impl.settings.alerts;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class BreakinAlertsFragment_ViewBinding implements Unbinder {
  private BreakinAlertsFragment target;

  private View alertsSwitchView;

  public BreakinAlertsFragment_ViewBinding(final BreakinAlertsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception if the ID is missing from the layout or has a different
    // view type; the quoted text names the field in that message.
    target.vRvAlerts = Utils.findRequiredViewAsType(source, R.id.vRvAlerts, "field 'vRvAlerts'", RecyclerView.class);
    target.vLlEmpty = Utils.findRequiredViewAsType(source, R.id.vLlEmpty, "field 'vLlEmpty'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.vSwAlerts, "field 'vSwAlerts' and method 'onAlertsClick'");
    target.vSwAlerts = Utils.castView(view, R.id.vSwAlerts, "field 'vSwAlerts'", Switch.class);
    // The switch is kept apart from the fragment field so unbind can still remove its listener
    // after the field is nulled.
    alertsSwitchView = view;
    // The debouncing listener drops repeated clicks that arrive before the first one has been
    // handled, so one tap reaches onAlertsClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is cast to Switch and passed in as the method's parameter.
        target.onAlertsClick(Utils.castParam(v, "doClick",
          0, "onAlertsClick", 0, Switch.class));
      }
    });
    target.vTvAlertsStatus = Utils.findRequiredViewAsType(source, R.id.vTvAlertsStatus, "field 'vTvAlertsStatus'", TextView.class);
    target.vTvBreakInTitle = Utils.findRequiredViewAsType(source, R.id.break_in_title, "field 'vTvBreakInTitle'", TextView.class);
    target.vTvBreakInText = Utils.findRequiredViewAsType(source, R.id.break_in_text, "field 'vTvBreakInText'", TextView.class);
  }

  @Override
  public void unbind() {
    BreakinAlertsFragment target = this.target;
    // A second unbind throws instead of silently clearing again; target is nulled first to mark
    // the bindings as released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRvAlerts = null;
    target.vLlEmpty = null;
    target.toolbar = null;
    target.vSwAlerts = null;
    target.vTvAlertsStatus = null;
    target.vTvBreakInTitle = null;
    target.vTvBreakInText = null;

    alertsSwitchView.setOnClickListener(null);
    alertsSwitchView = null;
  }
}
