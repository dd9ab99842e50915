/*
 * Fills WaitActivity's message, time and progress fields from the source view, and wires the exit
 * button to onExitClick through a debouncing listener. unbind reverses all of it: it nulls the
 * fields, removes the listener and drops the button, and it throws if called a second time.
 */
package com.belrelix.securedocs.impl.wait;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class WaitActivity_ViewBinding implements Unbinder {
  private WaitActivity target;

  /**
   * Kept only so that unbind can detach the click listener.
   */
  private View exitView;

  public WaitActivity_ViewBinding(final WaitActivity target, View source) {
    this.target = target;

    target.vTvMessage = Utils.findRequiredViewAsType(source, R.id.vTvMessage, "field 'vTvMessage'", TextView.class);
    target.vTvTime = Utils.findRequiredViewAsType(source, R.id.vTvTime, "field 'vTvTime'", TextView.class);
    target.vPbTime = Utils.findRequiredViewAsType(source, R.id.vPbTime, "field 'vPbTime'", ProgressBar.class);
    // A missing button throws here, with a message naming the method that needs it.
    exitView = Utils.findRequiredView(source, R.id.vBtExit, "method 'onExitClick'");
    exitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExitClick();
      }
    });
  }

  @Override
  public void unbind() {
    WaitActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.vTvMessage = null;
    target.vTvTime = null;
    target.vPbTime = null;

    exitView.setOnClickListener(null);
    exitView = null;
  }
}
