/*
 * Base for the app's dialog fragments, adding a show method that commits with state loss allowed
 * instead of throwing after state is saved.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDialogFragment;

public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    public void showAllowingStateLoss(FragmentManager fragmentManager, String tag) {
        FragmentTransaction t = fragmentManager.beginTransaction();
        t.add(this, tag);
        t.commitAllowingStateLoss();
    }
}
