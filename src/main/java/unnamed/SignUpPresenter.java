/*
 * Prefills the email step from values given at construction and checks the address the user
 * enters. A valid address shows progress and is handed on by posting EmailEvent on EventBus; an
 * invalid one opens a dialog. onResume casts the activity to LoginActivity, so this presenter must
 * be hosted there.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.signup.login.LoginActivity;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class SignUpPresenter extends BasePresenter<SignUpView> {

    private final boolean isLoginMode;
    private final String email;
    private final String inviteEmail;

    public SignUpPresenter(MVPActivity mvpActivity, boolean isLoginMode, String email, String inviteEmail) {
        super(mvpActivity);
        this.isLoginMode = isLoginMode;
        this.email = email;
        this.inviteEmail = inviteEmail;
    }

    @Override
    protected void onViewAttached(SignUpView view, Bundle savedState) {
        // Runs on every attach and does not read savedState; the view is refilled from the
        // constructor values.
        restoreView(view, savedState);
    }

    protected void restoreView(SignUpView view, Bundle savedState) {

        if (!TextUtils.isEmpty(email)) {
            view.setEmail(email);
        }

        // With an invite email, the hint and register email are set and password visibility is
        // left alone; otherwise the password field shows only in login mode.
        if (!TextUtils.isEmpty(inviteEmail)) {
            view.setRegisterHint(getActivity().getString(R.string.sign_up_register_email));
            view.setRegisterEmail(inviteEmail);
        } else {
            view.setPasswordVisible(isLoginMode);
        }
    }

    /**
     * The cast requires the host activity to be a LoginActivity.
     */
    @Override
    protected void onResume() {
        ((LoginActivity) getActivity()).setToolbarTitle(getActivity().getString(R.string.input_email));
    }

    public void submitEmail(String value) {
        if (isValidEmail(value)) {
            // This presenter never hides the progress again; whatever handles EmailEvent has to do
            // that.
            getView().showProgress();
            EventBus.getDefault().post(new EmailEvent(value));
        } else {
            // The dialog has no title and uses request code 105.
            AlertDialogFragment.showTitledNeutral(
                    null,
                    getActivity().getString(R.string.invalid_email),
                    getActivity().getString(R.string.ok),
                    getActivity().getSupportFragmentManager(),
                    105);
        }
    }

    public static boolean isValidEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return !TextUtils.isEmpty(email) && pattern.matcher(email).matches();
    }


    /**
     * Carries the validated address to EventBus subscribers.
     */
    public static class EmailEvent {
        public String email;

        public EmailEvent(String email) {
            this.email = email;
        }
    }
}
