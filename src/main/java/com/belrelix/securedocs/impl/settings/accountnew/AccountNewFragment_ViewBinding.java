/*
 * Wires an AccountNewFragment to its inflated layout. The constructor finds each required view by
 * id, stores fifteen of them in the fragment's fields and attaches click listeners that call the
 * fragment's handler methods; unbind reverses both steps. The four clickable views are also kept
 * in this object's own fields so unbind can detach their listeners. item_status is held only here,
 * since the fragment has no field for it.
 */
package com.belrelix.securedocs.impl.settings.accountnew;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class AccountNewFragment_ViewBinding implements Unbinder {
  private AccountNewFragment target;

  private View subsDateView;

  private View signUpView;

  private View logInView;

  private View itemStatusView;

  public AccountNewFragment_ViewBinding(final AccountNewFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vTvStatusSummary = Utils.findRequiredViewAsType(source, R.id.vTvStatusSummary, "field 'vTvStatusSummary'", TextView.class);
    // For a view that is both a field and a click target, it is found once as a plain View, then
    // cast for the field and reused for the listener.
    subsDateView = Utils.findRequiredView(source, R.id.vTvSubsDate, "field 'vTvSubsDate' and method 'getPremium'");
    target.vTvSubsDate = Utils.castView(subsDateView, R.id.vTvSubsDate, "field 'vTvSubsDate'", TextView.class);
    // ButterKnife's DebouncingOnClickListener drops a repeat click that arrives right after the
    // first one. The listener captures the final target parameter, so it keeps calling the
    // fragment until unbind removes it.
    subsDateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getPremium();
      }
    });
    target.vExpireDivider = Utils.findRequiredView(source, R.id.vExpireDivider, "field 'vExpireDivider'");
    target.vLlExpireLayout = Utils.findRequiredViewAsType(source, R.id.vLlExpireLayout, "field 'vLlExpireLayout'", LinearLayout.class);
    target.vTvSubsDateSummary = Utils.findRequiredViewAsType(source, R.id.vTvSubsDateSummary, "field 'vTvSubsDateSummary'", TextView.class);
    target.vLlDaysLeft = Utils.findRequiredViewAsType(source, R.id.vLlDaysLeft, "field 'vLlDaysLeft'", LinearLayout.class);
    target.vTvDaysLeftSummary = Utils.findRequiredViewAsType(source, R.id.vTvDaysLeftSummary, "field 'vTvDaysLeftSummary'", TextView.class);
    target.vDaysLeftDivider = Utils.findRequiredView(source, R.id.vDaysLeftDivider, "field 'vDaysLeftDivider'");
    target.vTvEmailSummary = Utils.findRequiredViewAsType(source, R.id.vTvEmailSummary, "field 'vTvEmailSummary'", TextView.class);
    target.vLlSignUp = Utils.findRequiredViewAsType(source, R.id.vLlSignUp, "field 'vLlSignUp'", LinearLayout.class);
    target.vTvConfirmEmail = Utils.findRequiredViewAsType(source, R.id.vTvConfirmEmail, "field 'vTvConfirmEmail'", TextView.class);
    signUpView = Utils.findRequiredView(source, R.id.vTvSignUp, "field 'vTvSignUp' and method 'onSignUpClick'");
    target.vTvSignUp = Utils.castView(signUpView, R.id.vTvSignUp, "field 'vTvSignUp'", TextView.class);
    signUpView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignUpClick();
      }
    });
    logInView = Utils.findRequiredView(source, R.id.vTvLogIn, "field 'vTvLogIn' and method 'onLogInClick'");
    target.vTvLogIn = Utils.castView(logInView, R.id.vTvLogIn, "field 'vTvLogIn'", TextView.class);
    logInView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogInClick();
      }
    });
    target.vLoginDivider = Utils.findRequiredView(source, R.id.vLoginDivider, "field 'vLoginDivider'");
    // Bound only for its click handler, which is why the lookup message names a method and no
    // field.
    itemStatusView = Utils.findRequiredView(source, R.id.item_status, "method 'onClickByAcc'");
    itemStatusView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByAcc();
      }
    });
  }

  @Override
  public void unbind() {
    AccountNewFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All fifteen fields set in the constructor are reset, so the fragment holds no views from the
    // destroyed layout.
    target.toolbar = null;
    target.vTvStatusSummary = null;
    target.vTvSubsDate = null;
    target.vExpireDivider = null;
    target.vLlExpireLayout = null;
    target.vTvSubsDateSummary = null;
    target.vLlDaysLeft = null;
    target.vTvDaysLeftSummary = null;
    target.vDaysLeftDivider = null;
    target.vTvEmailSummary = null;
    target.vLlSignUp = null;
    target.vTvConfirmEmail = null;
    target.vTvSignUp = null;
    target.vTvLogIn = null;
    target.vLoginDivider = null;

    // Each listener is removed before the view reference is dropped, so the views no longer hold
    // callbacks that reach the fragment.
    subsDateView.setOnClickListener(null);
    subsDateView = null;
    signUpView.setOnClickListener(null);
    signUpView = null;
    logInView.setOnClickListener(null);
    logInView = null;
    itemStatusView.setOnClickListener(null);
    itemStatusView = null;
  }
}
