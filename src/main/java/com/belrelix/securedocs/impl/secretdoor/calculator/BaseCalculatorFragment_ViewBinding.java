/*
 * Connects a BaseCalculatorFragment to its inflated layout. The constructor looks up the three
 * required views by id and stores them in the fragment's fields, and unbind sets those fields back
 * to null.
 */
package com.belrelix.securedocs.impl.secretdoor.calculator;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.widget.CalculatorEditText;
import com.belrelix.securedocs.core.widget.CalculatorView;

public class BaseCalculatorFragment_ViewBinding implements Unbinder {
  private BaseCalculatorFragment target;

  public BaseCalculatorFragment_ViewBinding(BaseCalculatorFragment target, View source) {
    this.target = target;

    target.mCalcView = Utils.findRequiredViewAsType(source, R.id.calc_view, "field 'mCalcView'", CalculatorView.class);
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
    target.mTvExpression = Utils.findRequiredViewAsType(source, R.id.tv_expression, "field 'mTvExpression'", CalculatorEditText.class);
  }

  @Override
  public void unbind() {
    BaseCalculatorFragment target = this.target;
    // A second unbind throws instead of passing silently, because target is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCalcView = null;
    target.mTvResult = null;
    target.mTvExpression = null;
  }
}
