package com.belrelix.securedocs.impl.enter.signin;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  private View iconView;

  private View forgotPinView;

  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    iconView = Utils.findRequiredView(source, R.id.vIvIcon, "field 'vIvIcon' and method 'onIconClick'");
    target.vIvIcon = Utils.castView(iconView, R.id.vIvIcon, "field 'vIvIcon'", ImageView.class);
    iconView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIconClick();
      }
    });
    forgotPinView = Utils.findRequiredView(source, R.id.vTvForgotPin, "field 'vTvForgotPin' and method 'onForgotPinClick'");
    target.vTvForgotPin = forgotPinView;
    forgotPinView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgotPinClick();
      }
    });
    target.vTextureView = Utils.findRequiredViewAsType(source, R.id.vTextureView, "field 'vTextureView'", TextureView.class);
  }

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.vIvIcon = null;
    target.vTvForgotPin = null;
    target.vTextureView = null;

    iconView.setOnClickListener(null);
    iconView = null;
    forgotPinView.setOnClickListener(null);
    forgotPinView = null;
  }
}
