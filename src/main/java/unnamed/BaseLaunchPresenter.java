/*
 * Decides where the app goes when its launch screen starts. It first checks Google Play services,
 * then either opens the login screen (forgot-PIN flag set) or runs EmailAuthTask, and routes the
 * result to sign-up, sign-in or the secret door. The onCreate start time is shared with
 * scheduleNavigation to time the first move. Subclasses supply the three start methods.
 * onActivityResult carries the results of the sign-in, login and Play services screens on to
 * MainActivity, a second sign-in, or a fresh check.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.enter.signin.SignInActivity;
import com.belrelix.securedocs.impl.main.MainActivity;
import com.belrelix.securedocs.impl.secretdoor.SecretDoorActivity;
import com.belrelix.securedocs.impl.signup.login.LoginActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.net.ConnectException;
import java.net.UnknownHostException;

public abstract class BaseLaunchPresenter<V extends LaunchView> extends BasePresenter<V> {

    /**
     * Wall-clock time taken in onCreate; scheduleNavigation measures elapsed time from it, so
     * onCreate must run before any navigation is scheduled.
     */
    private long startTime;

    public BaseLaunchPresenter(MVPActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onViewReady(V view, Bundle savedState) {
        // The checks run only on a first start; a recreated activity with saved state skips them
        // and starts no new task or navigation.
        if (savedState == null) {
            if (checkPlayServices(getActivity())) {
                // With the forgot-PIN flag set, the account check is skipped and the login screen
                // opens under request 107.
                if (SecureApp.getPreferences().isForgotPin()) {
                    openLogin();
                } else {
                    checkAccount();
                }
            }
        }
    }

    public void checkAccount() {
        // The result lands in accountCallback: success stores whether an account exists and
        // schedules navigation, while failure shows a dialog and navigates nowhere.
        getTaskManager().execute(new EmailAuthTask(), accountCallback);
    }

    private Callback<Boolean> accountCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            SecureApp.getInstance().setHasAccount(result);
            scheduleNavigation();
        }

        @Override
        public void onError(ApiException e) {
            Log.e(MainPresenter.class.getSimpleName(), e.getMessage(), e);
            // The dialog request code follows the cause: 102 for a device time error, 101 for an
            // unknown host or refused connection, 100 for anything else.
            if (e.getCause() instanceof DeviceTimeException) {
                getView().showErrorDialog(getActivity().getString(R.string.illegal_time_title),
                        getActivity().getString(R.string.illegal_time_message), 102);
            } else if (e.getCause() instanceof UnknownHostException || e.getCause() instanceof ConnectException) {
                getView().showErrorDialog(getActivity().getString(R.string.internet_error_title),
                        getActivity().getString(R.string.internet_error), 101);
            } else {
                getView().showErrorDialog(getActivity().getString(R.string.error),
                        getActivity().getString(R.string.error_general), 100);
            }
        }
    };

    public boolean checkPlayServices(Activity activity) {
        // Returns false only when Play services report a user-resolvable error; the dialog then
        // shows under request 110 and the launch flow waits for its result or cancel. Errors the
        // user can't resolve return true, so launch carries on as if services were present.
        boolean result = false;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(activity, resultCode, 110, cancelListener).show();
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Cancelling the Play services dialog skips the account check and goes straight to
     * navigateNext.
     */
    private DialogInterface.OnCancelListener cancelListener = dialog -> {
        navigateNext();
    };

    // Keeps the launch screen visible for at least one second.
    public void scheduleNavigation() {
        long time = System.currentTimeMillis();
        // Example: startTime 10 000 and now 10 300 give 300 ms elapsed, so navigateNext is posted
        // 700 ms later; at exactly 1000 ms elapsed the else branch posts it with a 0 ms delay.
        if (time - startTime > 1000) {
            navigateNext();
        } else {
            new Handler().postDelayed(this::navigateNext, 1000 - (time - startTime));
        }
    }

    public void navigateNext() {
        // Guards the delayed post from scheduleNavigation, which may fire after the activity has
        // begun to finish.
        if (!getActivity().isFinishing()) {
            // Routing order: no user UUID goes to sign-up, resetting first when no PIN is stored
            // either; a non-zero secret door value opens the secret door for premium users only;
            // otherwise sign-in.
            if (TextUtils.isEmpty(SecureApp.getInstance().getUserUuid())) {
                if (TextUtils.isEmpty(SecureApp.getPreferences().getPinCode())) {
                    resetAndStartSignUp();
                } else {
                    startSignUp();
                }
            } else if (SecureApp.getPreferences().getSecretDoor() != 0) {
                if (User.isPremium()) {
                    openSecretDoor();
                } else {
                    // A non-premium user loses the secret door setting: it is reset to 0, so later
                    // launches go straight to sign-in.
                    SecureApp.getPreferences().setSecretDoor(0);
                    startSignIn();
                }
            } else {
                startSignIn();
            }
        }
    }

    private void openLogin() {
        // Started for a result so that onActivityResult can clear the forgot-PIN flag and move on
        // to a second sign-in.
        Intent intent = LoginActivity.newIntent(getActivity(), null, true, false, true);
        getActivity().startActivityForResult(intent, 107);
    }

    private void openSecretDoor() {
        getActivity().startActivity(SecretDoorActivity.newIntent(getActivity(), 0,
                SecureApp.getPreferences().getSecretDoor()));
        getActivity().finish();
    }

    public abstract void resetAndStartSignUp();

    public abstract void startSignUp();

    public abstract void startSignIn();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 105 is sign-in, 107 the login screen, 106 the sign-in opened after login, and 110 the
        // Play services error dialog. On cancel only 107 closes just this activity; any other code
        // closes the whole task affinity.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 105) {
                // OK from the first sign-in opens MainActivity on top of the current task and
                // closes the launch screen.
                openMain();
            } else if (requestCode == 107) {
                // The flag is cleared before the second sign-in, so the next launch runs the
                // account check instead of reopening the login screen.
                SecureApp.getPreferences().setForgotPin(false);
                openSignIn();
            } else if (requestCode == 106) {
                openMainClearTask();
            } else if (requestCode == 110) {
                // Play services were made available from their error dialog: go on as a fresh
                // start does.
                onViewReady(getView(), null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 107) {
                getActivity().finish();
            } else {
                getActivity().finishAffinity();
            }
        }
    }

    private void openMain() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    private void openSignIn() {
        Intent intent = SignInActivity.createIntent(getActivity(), 0);
        getActivity().startActivityForResult(intent, 106);
    }

    private void openMainClearTask() {
        // The three flags clear the task, so MainActivity becomes its only activity after the
        // login and second sign-in chain.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
        getActivity().finish();
    }
}
