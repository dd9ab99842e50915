/*
 * Extends the base binding with the radian and degree buttons. The base constructor runs first and
 * binds the shared calculator views.
 */
package com.belrelix.securedocs.impl.secretdoor.calculator;

import android.view.View;

import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class CalculatorFragment_ViewBinding extends BaseCalculatorFragment_ViewBinding {
  private CalculatorFragment target;

  public CalculatorFragment_ViewBinding(CalculatorFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mBtnRad = Utils.findRequiredView(source, R.id.btn_rad, "field 'mBtnRad'");
    target.mBtnDeg = Utils.findRequiredView(source, R.id.btn_deg, "field 'mBtnDeg'");
  }

  @Override
  public void unbind() {
    CalculatorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnRad = null;
    target.mBtnDeg = null;

    // This class's own fields are cleared first, then the base binding clears the shared ones and
    // its own target reference.
    super.unbind();
  }
}
