/*
 * Sign-up presenter for the e-mail screen; it only adds what follows the push token step, either
 * SignInActivity or straight setup with the PIN given at construction.
 */
package unnamed;

import android.content.Intent;

import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.enter.signin.SignInActivity;

public class EmailSignUpPresenter extends BaseSignUpPresenter<EmailSignUpView> {

    public EmailSignUpPresenter(MVPActivity activity, boolean isEmailStep, boolean isVerifyStep,
                                String pinCode, String inviteEmail, boolean isPinSet, boolean finishOnSuccess,
                                boolean useExistingAccount) {
        super(activity, isEmailStep, isVerifyStep, pinCode, inviteEmail, isPinSet, finishOnSuccess, useExistingAccount);
    }

    /**
     * When login is required, SignInActivity returns under 105 to onActivityResult, which reads
     * the PIN. Otherwise setup finishes with the stored PIN.
     */
    @Override
    void startSignIn() {
        getView().hideProgress();
        // This flag is cleared in BaseSignUpPresenter.onDestroy and after a successful login in
        // BaseLaunchPresenter.
        if (SecureApp.getPreferences().isForgotPin()) {
            Intent intent = SignInActivity.createIntent(getActivity(), 0);
            getActivity().startActivityForResult(intent, 105);
        } else {
            onPinEntered(pinCode);
        }
    }
}
