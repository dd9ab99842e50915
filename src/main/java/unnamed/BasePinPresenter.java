/*
 * Base presenter for PIN settings screens; it keeps the fragment to work through and leaves
 * starting sign-in to subclasses.
 */
package unnamed;

import android.support.v4.app.Fragment;

import com.belrelix.securedocs.core.mvp.MVPActivity;

public abstract class BasePinPresenter<V extends BasePinView> extends BasePresenter<V> {
    protected Fragment targetFragment;

    public BasePinPresenter(MVPActivity activity, Fragment targetFragment) {
        super(activity);
        this.targetFragment = targetFragment;
    }

    public abstract void startSignIn();
}
