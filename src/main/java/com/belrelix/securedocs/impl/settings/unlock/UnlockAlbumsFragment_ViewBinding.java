/*
 * Looks up the hint text, the code field and the two buttons in the source view. The text views go
 * into the fragment's fields, and each button gets a debouncing listener that calls the fragment's
 * handler. The buttons stay referenced here so that unbind can take their listeners off after it
 * clears the fragment's fields.
 */
package com.belrelix.securedocs.impl.settings.unlock;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

/**
 * Assigns the hint and code fields and wires the request and submit buttons to the fragment.
 */
public class UnlockAlbumsFragment_ViewBinding implements Unbinder {
  private UnlockAlbumsFragment target;

  /**
   * Held only so that unbind can remove the listener set in the constructor.
   */
  private View requestCodeView;

  private View submitView;

  public UnlockAlbumsFragment_ViewBinding(final UnlockAlbumsFragment target, View source) {
    this.target = target;

    target.vTvEmailHint = Utils.findRequiredViewAsType(source, R.id.vTvEmailHint, "field 'vTvEmailHint'", TextView.class);
    target.vEtCode = Utils.findRequiredViewAsType(source, R.id.vEtCode, "field 'vEtCode'", EditText.class);
    // Found as a plain View, with no cast, because only its click is used.
    requestCodeView = Utils.findRequiredView(source, R.id.vBtRequestCode, "method 'onRequestCodeClick'");
    requestCodeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRequestCodeClick();
      }
    });
    submitView = Utils.findRequiredView(source, R.id.vBtSubmit, "method 'onSubmitClick'");
    submitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  public void unbind() {
    UnlockAlbumsFragment target = this.target;
    // Nulling target first is how a second unbind is detected and rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTvEmailHint = null;
    target.vEtCode = null;

    requestCodeView.setOnClickListener(null);
    requestCodeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
