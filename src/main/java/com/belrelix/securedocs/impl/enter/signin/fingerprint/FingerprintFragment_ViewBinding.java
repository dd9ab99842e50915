package com.belrelix.securedocs.impl.enter.signin.fingerprint;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

/**
 * Fills the fragment's error text field from the inflated layout.
 */
public class FingerprintFragment_ViewBinding implements Unbinder {
  private FingerprintFragment fragment;

  public FingerprintFragment_ViewBinding(FingerprintFragment fragment, View source) {
    this.fragment = fragment;
    fragment.vTvFingerprintError = Utils.findRequiredViewAsType(source, R.id.vTvFingerprintError, "field 'vTvFingerprintError'", TextView.class);
  }

  @Override
  public void unbind() {
    FingerprintFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;
    fragment.vTvFingerprintError = null;
  }
}
