/*
 * Base presenter for the fake PIN settings screen. When the view attaches, it fills the account
 * summary and disables the fake PIN entry for non-premium users. It also picks a create or change
 * title depending on whether a fake PIN is stored. Subclasses decide how sign-in starts, and a
 * cancelled sign-in result opens SecretDoorActivity when a secret door value is stored.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.secretdoor.SecretDoorActivity;

public abstract class BaseFakePinPresenter<V extends FakePinView> extends BasePresenter<V> {

    /**
     * Fragment that owns the screen; subclasses launch sign-in through it so the activity result
     * is delivered to that fragment.
     */
    protected FakePinSettingsFragment fragment;

    public BaseFakePinPresenter(MVPActivity activity, FakePinSettingsFragment fragment) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    protected void onViewAttached() {
        boolean premium = User.isPremium();
        User user = User.restoreUser();
        // Premium with a trial gives premium_trial, premium without one gives premium, and
        // anything else gives free; user is only dereferenced when premium is true.
        int accountSummary = premium ? user.subscription.trialActivated ? R.string.premium_trial : R.string.premium : R.string.free;
        getView().setAccountSummary(accountSummary);
        if (!premium) {
            getView().disableFakePin(false);
        }
        if (TextUtils.isEmpty(SecureApp.getPreferences().getFakePinCode())) {
            getView().setFakePinTitle(R.string.settings_create_fake);
        } else {
            getView().setFakePinTitle(R.string.settings_change_fake);
        }
    }

    public abstract void startSignIn();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 106 is the sign-in request code
        if (requestCode == 106 && resultCode == Activity.RESULT_CANCELED) {
            // Only a nonzero stored secret door value opens SecretDoorActivity, and that same
            // value is passed on to it.
            if (SecureApp.getPreferences().getSecretDoor() != 0) {
                getActivity().startActivity(SecretDoorActivity.newIntent(getActivity(), 0, SecureApp.getPreferences().getSecretDoor()));
            }
        }
    }
}
