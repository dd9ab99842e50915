/*
 * Adds a way to show a presenter-backed fragment as a dialog: showDialog attaches it to the given
 * FragmentManager under a tag, while all lifecycle forwarding stays in BaseMvpFragment.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public abstract class BaseMvpDialogFragment<V extends MvpView, P extends BasePresenter<V>>
        extends BaseMvpFragment<V, P> {

    public void showDialog(FragmentManager fragmentManager, String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        // Commits even after the state has been saved, instead of throwing. A dialog added that
        // way can be lost when the state is restored.
        ft.commitAllowingStateLoss();
    }
}
