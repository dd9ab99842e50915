package com.belrelix.securedocs.impl.enter.email;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

/**
 * Wires the hint, the e-mail field and the submit button to the fragment.
 */
public class EnterEmailFragment_ViewBinding implements Unbinder {
  private EnterEmailFragment target;

  private View submitView;

  public EnterEmailFragment_ViewBinding(EnterEmailFragment target, View source) {
    this.target = target;

    View view;
    target.vTvRegisterHint = Utils.findRequiredViewAsType(source, R.id.vTvRegisterHint, "field 'vTvRegisterHint'", TextView.class);
    target.vEtEmail = Utils.findRequiredViewAsType(source, R.id.vEtEmail, "field 'vEtEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.vBtSubmit, "method 'onSubmitClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  public void unbind() {
    EnterEmailFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.vTvRegisterHint = null;
    target.vEtEmail = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
