/*
 * Runs the sign-up steps inside one activity: it shows the e-mail or verify-code fragment in
 * R.id.container, reacts to EventBus events from those fragments and dialogs, and chains server
 * tasks through callbacks. An entered e-mail leads to a user-exists check and a PIN task, then the
 * verify-code fragment. A submitted code runs VerifyAccountTask, push token registration, the
 * subclass's startSignIn, and last SyncAllTask before openMainScreen. The account e-mail, device
 * id, push token and PIN are kept in fields between steps. Events arrive only between onStart and
 * onStop, while the presenter is registered on the default bus.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.enter.email.EnterEmailFragment;
import com.belrelix.securedocs.impl.enter.verifycode.EnterVerifyCodeFragment;
import com.belrelix.securedocs.impl.inapp.InAppActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import java.net.UnknownHostException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseSignUpPresenter<V extends BaseSignUpView> extends BasePresenter<V> {

    /**
     * E-mail from the last EmailEvent; login, createPin and verifyPin use it, and a non-positive
     * answer in the 114 dialog resets it to null.
     */
    private String accountEmail;
    String pinCode;
    /**
     * Code of the last SubmitCodeRequest, set just before registerUser runs.
     */
    String pendingCode;
    String inviteEmail;
    String deviceId;
    /**
     * Set by registerPushToken; a registerUser call made before that passes null.
     */
    String pushToken;
    /**
     * isPinSet and useExistingAccount select which server task follows an entered e-mail;
     * finishOnSuccess selects how openMainScreen leaves the screen.
     */
    private boolean isPinSet;
    private boolean finishOnSuccess;
    private boolean useExistingAccount;
    private boolean isEmailStep;
    private boolean isVerifyStep;

    /**
     * pinCallback and pinCreateCallback behave the same: success opens the verify-code fragment,
     * failure goes to onRequestError.
     */
    private Callback<Boolean> pinCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            onVerifySuccess();
        }

        @Override
        public void onError(ApiException e) {
            onRequestError(e);
        }
    };

    private Callback<Boolean> pinCreateCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            onVerifySuccess();
        }

        @Override
        public void onError(ApiException e) {
            onRequestError(e);
        }
    };

    private Callback<Boolean> loginCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            onLoginResult(result);
        }

        @Override
        public void onError(ApiException e) {
            onRequestError(e);
        }
    };

    /**
     * Sign-in starts even when the token update fails, except on a device time error, which stops
     * the flow at a 102 dialog.
     */
    private Callback<Boolean> tokenCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            startSignIn();
        }

        @Override
        public void onError(ApiException e) {
            getView().hideProgress();
            if (e.getCause() instanceof DeviceTimeException) {
                getView().showErrorDialog(getActivity().getString(R.string.illegal_time_title),
                        getActivity().getString(R.string.illegal_time_message), 102);
            } else {
                startSignIn();
            }
        }
    };

    /**
     * Success resets the stored sign-up step to 0 and moves on to push token registration;
     * failures are shown by ApiResponseHandler and the flow stops there.
     */
    private Callback<Void> registerCallback = new Callback<Void>() {
        @Override
        public void onSuccess(Void result) {
            EventReporter.reportEvent("Register", "ConfirmationCodeView", "ConfirmationSuccessful");
            SecureApp.getInstance().setSignUpStep(0);
            registerPushToken();
        }

        @Override
        public void onError(ApiException e) {
            ApiResponseHandler.showErrorDialog(getActivity(), e, getView());
        }
    };

    /**
     * Both outcomes of SyncAllTask open the main screen, so a failed sync does not keep sign-up
     * from completing.
     */
    private Callback<Boolean> confirmCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            getView().hideProgress();
            openMainScreen();
        }

        @Override
        public void onError(ApiException e) {
            getView().hideProgress();
            openMainScreen();
        }
    };

    public BaseSignUpPresenter(MVPActivity activity, boolean isEmailStep, boolean isVerifyStep,
                               String pinCode, String inviteEmail, boolean isPinSet, boolean finishOnSuccess,
                               boolean useExistingAccount) {
        super(activity);
        this.isEmailStep = isEmailStep;
        this.isVerifyStep = isVerifyStep;
        this.pinCode = pinCode;
        this.inviteEmail = inviteEmail;
        this.isPinSet = isPinSet;
        this.finishOnSuccess = finishOnSuccess;
        this.useExistingAccount = useExistingAccount;
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onViewReady(V view, Bundle savedState) {
        // A fragment is added only when the container is empty, so after recreation the restored
        // fragment is kept rather than replaced.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            BaseMvpDialogFragment fragment;
            String tag;
            if (!isVerifyStep) {
                fragment = EnterEmailFragment.newInstance(isEmailStep, pinCode, inviteEmail);
                tag = "Email fragment tag";
            } else {
                // The verify step reads its e-mail from the stored user rather than from
                // accountEmail.
                fragment = EnterVerifyCodeFragment.newInstance(User.restoreUser().email);
                tag = EnterVerifyCodeFragment.class.getSimpleName();
            }
            // commitAllowingStateLoss lets the transaction run even after state is saved, at the
            // cost of the change being lost if the activity is later restored.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, tag)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Clearing the forgot-PIN flag here makes the next launch run the account check instead of
        // the login screen, and stops EmailSignUpPresenter.startSignIn from routing through
        // SignInActivity.
        SecureApp.getPreferences().setForgotPin(false);
    }

    public void resendEmail() {
        getView().showProgress();
        // Passes the stored PIN to onPinEntered, which reruns SyncAllTask.
        onPinEntered(pinCode);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SignUpPresenter.EmailEvent event) {
        if (event != null) {
            // The event's email field is kept for the login and PIN tasks that
            // follow.
            accountEmail = event.email;
            // With a PIN already set, an existing-account run checks whether the user exists and
            // an upgrade run goes straight to verifyPin; without a PIN the device id is read
            // first, then the user-exists check runs.
            if (isPinSet) {
                if (useExistingAccount) {
                    login(accountEmail);
                } else {
                    verifyPin(accountEmail);
                }
            } else {
                deviceId = DeviceIdHasher.getDeviceId(getActivity());
                login(accountEmail);
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AlertDialogFragment.ButtonClickEvent event) {
        // 106 is the same-user dialog from showSameUserError and 114 the use-existing dialog from
        // showUseExistingError; other request codes are ignored.
        switch (event.requestCode) {
            case 106:
                onCreateAccountDialog(event.type);
                break;
            case 114:
                onExistingAccountDialog(event.type);
                break;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodeConfirmPresenter.SubmitCodeRequest event) {
        if (event != null) {
            // The device id is read again here because registerUser needs one whichever path set
            // the field before.
            deviceId = DeviceIdHasher.getDeviceId(getActivity());
            pendingCode = event.code;
            registerUser(event.code, deviceId, pushToken);
        }
    }

    private void onCreateAccountDialog(AlertDialogFragment.ButtonClickEvent.ButtonType type) {
        // Only the positive button continues to the verify-code fragment; other buttons leave the
        // screen as it is.
        if (type == AlertDialogFragment.ButtonClickEvent.ButtonType.POSITIVE) {
            onVerifyRequested();
        }
    }

    private void onExistingAccountDialog(AlertDialogFragment.ButtonClickEvent.ButtonType type) {
        // Only a positive answer continues with createPin. Any other button drops the kept
        // e-mail.
        if (type == AlertDialogFragment.ButtonClickEvent.ButtonType.POSITIVE) {
            getView().showProgress();
            createPin(accountEmail);
        } else {
            accountEmail = null;
        }
    }

    private void login(String accountEmail) {
        // The e-mail is stored before UserExistsTask starts, so the follow-up task in
        // onLoginResult uses the same address.
        this.accountEmail = accountEmail;
        getTaskManager().execute(new UserExistsTask(this.accountEmail), loginCallback);
    }

    private void createPin(String accountEmail) {
        // Runs the same UpgradeUserTask as verifyPin; only the callback object differs, and both
        // end in onVerifySuccess.
        getTaskManager().execute(new UpgradeUserTask(accountEmail), pinCreateCallback);
    }

    private void verifyPin(String accountEmail) {
        getTaskManager().execute(new UpgradeUserTask(accountEmail), pinCallback);
    }

    void showSameUserError() {
        getView().showActionDialog(getActivity().getString(R.string.error_same_user),
                getActivity().getString(R.string.log_in), 106);
    }

    void registerPushToken() {
        // The current Firebase token is kept in pushToken before being sent, so later registerUser
        // calls reuse it.
        pushToken = FirebaseInstanceId.getInstance().getToken();
        getTaskManager().execute(new UpdateFcmTokenTask(pushToken), tokenCallback);
    }

    void registerUser(String code, String deviceId, String pushToken) {
        getTaskManager().execute(new VerifyAccountTask(code, deviceId, pushToken), registerCallback);
    }

    abstract void startSignIn();

    public void showVerifyCodeFragment() {
        // UserRefreshTask starts with no callback, so its result is not used here; the back stack
        // entry lets back return to the e-mail fragment.
        getTaskManager().execute(new UserRefreshTask(), null);
        EnterVerifyCodeFragment fragment = EnterVerifyCodeFragment.newInstance(accountEmail);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(EnterVerifyCodeFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    void onVerifyRequested() {
        showVerifyCodeFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is read without a null check, so an OK result under 105 must carry an Intent.
        if (resultCode == Activity.RESULT_OK && requestCode == 105) {
            // The PIN chosen there is also the one openMainScreen stores.
            pinCode = data.getStringExtra("pin_code");
            onPinEntered(pinCode);
        }
    }

    void onPinEntered(String pinCode) {
        // An empty or null PIN leaves the stored one unchanged, yet setup still finishes.
        if (!TextUtils.isEmpty(pinCode)) {
            SecureApp.getPreferences().setPinCode(pinCode);
        }
        finishSetup();
    }

    public void finishSetup() {
        getTaskManager().execute(new SyncAllTask(true), confirmCallback);
    }

    void openMainScreen() {
        if (!TextUtils.isEmpty(pinCode)) {
            SecureApp.getPreferences().setPinCode(pinCode);
        }
        // finishOnSuccess returns RESULT_OK to the caller and closes; otherwise InAppActivity
        // opens and this activity is not finished.
        if (finishOnSuccess) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            Intent intent = InAppActivity.newIntent(getActivity());
            getActivity().startActivity(intent);
        }
    }

    public void onLoginResult(boolean result) {
        // true means the user already exists: the use-existing dialog (114) is shown, and its
        // positive answer runs createPin. false goes on at once with verifyPin or createPin.
        if (result) {
            getView().hideProgress();
            showUseExistingError();
        }
        else {
            if (useExistingAccount) {
                verifyPin(accountEmail);
            } else {
                createPin(accountEmail);
            }
        }
    }

    public void onVerifySuccess() {
        getView().hideProgress();
        onVerifyRequested();
    }

    public void showUseExistingError() {
        getView().showActionDialog(getActivity().getString(R.string.error_same_user),
                getActivity().getString(R.string.use_existing), 114);
    }

    public void onRequestError(ApiException e) {
        getView().hideProgress();
        // Status 1005 leads to the same-user dialog (106) and 1008 to a 107 error dialog. Other
        // status codes take a message from getErrorMessage, for example 400 gives the general
        // error. Unknown host gives 101, device time 102, and anything else shows the cause's own
        // localized message under 100.
        if (e.getCause() instanceof StatusCodeException) {
            if (((StatusCodeException) e.getCause()).statusCode == 1005) {
                showSameUserError();
            } else if (((StatusCodeException) e.getCause()).statusCode == 1008) {
                getView().showErrorDialog(getActivity().getString(R.string.error_user_not_exist_title),
                        getActivity().getString(R.string.error_user_not_exist), 107);
            } else {
                getView().showError(getErrorMessage(getActivity(),
                        1,
                        ((StatusCodeException) e.getCause()).statusCode), 100);
            }
        } else if (e.getCause() instanceof UnknownHostException) {
            getView().showErrorDialog(getActivity().getString(R.string.internet_error_title),
                    getActivity().getString(R.string.internet_error), 101);
        } else if (e.getCause() instanceof DeviceTimeException) {
            getView().showErrorDialog(getActivity().getString(R.string.illegal_time_title),
                    getActivity().getString(R.string.illegal_time_message), 102);
        } else {
            getView().showError(e.getCause().getLocalizedMessage(), 100);
        }
    }

    public static String getErrorMessage(Context context, int whereMessage, int statusCode) {
        // Only whereMessage 1 maps status codes: -1 to the incorrect e-mail text, 1008 and 1005 to
        // their own texts, and 400 with every other code to the general error.
        if (whereMessage == 1) {
            switch (statusCode) {
                case 1008:
                    return context.getString(R.string.error_user_not_exist);
                case -1:
                    return context.getString(R.string.error_incorrect_email);
                case 1005:
                    return context.getString(R.string.error_same_user);
                case 400:
                default:
                    return context.getString(R.string.error_general);
            }
        }
        return context.getString(R.string.error_general);
    }
}
