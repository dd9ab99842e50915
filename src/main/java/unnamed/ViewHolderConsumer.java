/*
 * Single-method callback taking a RecyclerView view holder, so a lambda can be passed.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

@FunctionalInterface
public interface ViewHolderConsumer {

    void accept(RecyclerView.ViewHolder holder);
}
