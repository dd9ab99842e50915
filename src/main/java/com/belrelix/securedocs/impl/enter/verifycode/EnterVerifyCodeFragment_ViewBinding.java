/*
 * Connects EnterVerifyCodeFragment to its layout. It finds the code field, the e-mail text and the
 * submit button, and adds a text watcher to the code field that passes onTextChanged (not
 * afterTextChanged) on to the fragment's afterTextChanged. The submit and resend views get
 * debounced click listeners. The views and the watcher are kept in fields so that unbind can
 * detach them after clearing the fragment's fields.
 */
package com.belrelix.securedocs.impl.enter.verifycode;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class EnterVerifyCodeFragment_ViewBinding implements Unbinder {
  private EnterVerifyCodeFragment target;

  /**
   * Held here because unbind nulls target.vEtCode before it removes the watcher from this same
   * view.
   */
  private View codeView;
  private TextWatcher codeTextWatcher;
  private View submitView;
  private View resendView;

  public EnterVerifyCodeFragment_ViewBinding(EnterVerifyCodeFragment target, View source) {
    this.target = target;

    View view;
    target.vEtCode = Utils.castView(
        view = Utils.findRequiredView(source, R.id.vEtCode, "field 'vEtCode' and method 'afterTextChanged'"),
        R.id.vEtCode, "field 'vEtCode'", EditText.class);
    codeView = view;
    codeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Fires during each change, with the CharSequence cast to Editable; castParam fails if the
        // text is not an Editable.
        target.afterTextChanged(
            Utils.castParam(sequence, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(codeTextWatcher);
    target.vTvEmail = Utils.findRequiredViewAsType(source, R.id.vTvEmail, "field 'vTvEmail'", TextView.class);
    target.vBtSubmit = Utils.castView(
        view = Utils.findRequiredView(source, R.id.vBtSubmit, "field 'vBtSubmit' and method 'onSubmitClick'"),
        R.id.vBtSubmit, "field 'vBtSubmit'", Button.class);
    submitView = view;
    // The debouncing listener lets rapid repeated taps produce one onSubmitClick rather than
    // several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitClick(v);
      }
    });
    // The resend view has no field in the fragment; it is found only to attach the click.
    view = Utils.findRequiredView(source, R.id.vTvResendCode, "method 'resendCodeClick'");
    resendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resendCodeClick();
      }
    });
  }

  @Override
  public void unbind() {
    EnterVerifyCodeFragment target = this.target;
    // A second unbind throws, because the first call already cleared the target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.vEtCode = null;
    target.vTvEmail = null;
    target.vBtSubmit = null;

    ((TextView) codeView).removeTextChangedListener(codeTextWatcher);
    // The watcher is removed from the same view it was added to before the references are dropped.
    codeTextWatcher = null;
    codeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    resendView.setOnClickListener(null);
    resendView = null;
  }
}
