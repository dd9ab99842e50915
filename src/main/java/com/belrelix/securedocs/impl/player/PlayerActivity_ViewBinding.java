/*
 * Finds the VideoView in the given root, checks its type and assigns it to the activity. Unbind
 * clears it along with this object's target, and throws IllegalStateException when the target is
 * already cleared.
 */
package com.belrelix.securedocs.impl.player;

import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrelix.securedocs.R;

public class PlayerActivity_ViewBinding implements Unbinder {
  private PlayerActivity target;

  public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
    this.target = target;

    target.vVvPlayer = Utils.findRequiredViewAsType(source, R.id.vVvPlayer, "field 'vVvPlayer'", VideoView.class);
  }

  @Override
  public void unbind() {
    PlayerActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.vVvPlayer = null;
  }
}
