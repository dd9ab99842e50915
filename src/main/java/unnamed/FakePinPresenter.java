/*
 * Concrete fake PIN presenter whose sign-in launches SignInActivity from the owning fragment.
 */
package unnamed;

import android.content.Intent;

import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.enter.signin.SignInActivity;

public class FakePinPresenter extends BaseFakePinPresenter<FakePinSettingsView> {
    public FakePinPresenter(MVPActivity activity, FakePinSettingsFragment fragment) {
        super(activity, fragment);
    }

    @Override
    public void startSignIn() {
        Intent intent = SignInActivity.createIntent(getActivity(), 3);
        // Launched from the fragment so the result returns there; 106 must match the code checked
        // in BaseFakePinPresenter.onActivityResult.
        fragment.startActivityForResult(intent, 106);
    }
}
