/*
 * Connects the fragment to its layout. It assigns four views to the fragment's fields and gives
 * the two buttons click listeners that forward to onStartTrialClick and onContinueFreeClick. The
 * buttons are kept in fields so that unbind can remove those listeners. Each listener captures the
 * fragment, so removing them stops the buttons from holding it.
 */
package com.belrelix.securedocs.impl.inapp.trial;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class FreeTrialFragment_ViewBinding implements Unbinder {
  private FreeTrialFragment target;

  private View startTrialView;

  private View continueFreeView;

  /**
   * target is final because the anonymous click listeners below capture it.
   */
  public FreeTrialFragment_ViewBinding(final FreeTrialFragment target, View source) {
    this.target = target;

    target.vPbProgress = Utils.findRequiredViewAsType(source, R.id.vPbProgress, "field 'vPbProgress'", ProgressBar.class);
    target.vTvError = Utils.findRequiredViewAsType(source, R.id.vTvError, "field 'vTvError'", TextView.class);
    target.vLlContent = Utils.findRequiredView(source, R.id.vLlContent, "field 'vLlContent'");
    target.vTvMessage = Utils.findRequiredViewAsType(source, R.id.vTvMessage, "field 'vTvMessage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.vBtnStartTrial, "method 'onStartTrialClick'");
    startTrialView = view;
    // A click that arrives right after another has been handled is ignored, so a double tap yields
    // one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartTrialClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.vBtnContinueFree, "method 'onContinueFreeClick'");
    continueFreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueFreeClick();
      }
    });
  }

  @Override
  public void unbind() {
    FreeTrialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vPbProgress = null;
    target.vTvError = null;
    target.vLlContent = null;
    target.vTvMessage = null;

    // Removing the listeners drops their captured fragment; clearing the fields drops this
    // object's hold on the buttons.
    startTrialView.setOnClickListener(null);
    startTrialView = null;
    continueFreeView.setOnClickListener(null);
    continueFreeView = null;
  }
}
