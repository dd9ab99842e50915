/*
 * Fills PinFragment's two view fields by looking up their ids in the inflated view, requiring each
 * view to exist and to have the expected type; unbind sets both fields back to null.
 */
package com.belrelix.securedocs.impl.enter.signin.pin;

import android.view.View;
import android.widget.TextSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.widget.PinView;

public class PinFragment_ViewBinding implements Unbinder {
  private PinFragment fragment;

  public PinFragment_ViewBinding(PinFragment fragment, View source) {
    this.fragment = fragment;
    fragment.vPinView = Utils.findRequiredViewAsType(source, R.id.vPinView, "field 'vPinView'", PinView.class);
    fragment.vTsPinText = Utils.findRequiredViewAsType(source, R.id.vTsPinText, "field 'vTsPinText'", TextSwitcher.class);
  }

  @Override
  public void unbind() {
    PinFragment fragment = this.fragment;
    // A second unbind throws, because the first call already cleared the fragment reference.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;
    fragment.vPinView = null;
    fragment.vTsPinText = null;
  }
}
