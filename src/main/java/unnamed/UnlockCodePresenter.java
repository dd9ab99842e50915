/*
 * Handles an unlock-code screen with two server flows. requestUnlockCode runs
 * PasswordResetEmailTask and reports whether the request succeeded; submitUnlockCode runs
 * ConfirmCodeTask and, when the code is accepted, ClearAllPasswordsTask before a success message.
 * Each flow shows progress when it starts and hides it at every end, except that an accepted code
 * keeps it visible through the clearing task. Network and device time failures use dialogs 101 and
 * 102.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.mvp.MVPActivity;

import java.net.UnknownHostException;

public class UnlockCodePresenter extends BasePresenter<UnlockCodeView> {

    public UnlockCodePresenter(MVPActivity activity) {
        super(activity);
    }

    @Override
    protected void onViewReady(UnlockCodeView view, Bundle savedState) {
        String email = User.restoreUser().email;
        // The hint is built from the stored user's e-mail.
        getView().showEmailHint(getActivity().getString(R.string.request_unlock_code, email));
    }

    public void submitUnlockCode(String code) {
        // code must be non-null; trimming first means input of only spaces counts as empty and
        // starts no request.
        String parsedCode = code.trim();
        if (TextUtils.isEmpty(parsedCode)) {
            getView().showCodeError(getActivity().getString(R.string.unlock_code_empty));
        } else {
            getView().showProgress();
            getTaskManager().execute(new ConfirmCodeTask(parsedCode), verifyCallback);
        }
    }

    public void requestUnlockCode() {
        getView().showProgress();
        getTaskManager().execute(new PasswordResetEmailTask(), requestCallback);
    }

    Callback<Boolean> requestCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            onRequestResult(result);
        }

        @Override
        public void onError(ApiException e) {
            onRequestError(e);
        }
    };

    Callback<Boolean> verifyCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            onVerifyResult(result);
        }

        @Override
        public void onError(ApiException e) {
            onVerifyError(e);
        }
    };

    /**
     * Last step of the submit flow; both outcomes end it with a message rather than a dialog.
     */
    Callback<Boolean> unlockCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            getView().hideProgress();
            getView().showMessage(getActivity().getString(R.string.unlock_albums_success));
        }

        @Override
        public void onError(ApiException e) {
            Log.e(UnlockCodePresenter.class.getSimpleName(), e.getMessage(), e);
            getView().hideProgress();
            getView().showMessage(getActivity().getString(R.string.error_general));
        }
    };

    void unlockAlbums() {
        getTaskManager().execute(new ClearAllPasswordsTask(), unlockCallback);
    }

    void onRequestResult(Boolean result) {
        getView().hideProgress();
        if (!result) {
            getView().showMessage(getActivity().getString(R.string.error_general));
        } else {
            getView().showMessage(getActivity().getString(R.string.unlock_code_send));
        }
    }

    void onRequestError(ApiException e) {
        getView().hideProgress();
        // Unlike onVerifyError, there is no StatusCodeException case here, so server status errors
        // show the general message.
        if (e.getCause() instanceof UnknownHostException) {
            getView().showErrorDialog(getActivity().getString(R.string.internet_error_title),
                    getActivity().getString(R.string.internet_error), 101);
        } else if (e.getCause() instanceof DeviceTimeException) {
            getView().showErrorDialog(getActivity().getString(R.string.illegal_time_title),
                    getActivity().getString(R.string.illegal_time_message), 102);
        } else {
            getView().showMessage(getActivity().getString(R.string.error_general));
        }
    }

    void onVerifyResult(Boolean result) {
        // Only true moves on to unlockAlbums, and progress stays shown until unlockCallback hides
        // it.
        if(result) {
            unlockAlbums();
        } else {
            getView().hideProgress();
            getView().showMessage(getActivity().getString(R.string.error_general));
        }
    }

    void onVerifyError(ApiException e) {
        getView().hideProgress();
        if (e.getCause() instanceof UnknownHostException) {
            getView().showErrorDialog(getActivity().getString(R.string.internet_error_title),
                    getActivity().getString(R.string.internet_error), 101);
        } else if (e.getCause() instanceof DeviceTimeException) {
            getView().showErrorDialog(getActivity().getString(R.string.illegal_time_title),
                    getActivity().getString(R.string.illegal_time_message), 102);
        } else if (e.getCause() instanceof StatusCodeException) {
            getView().showErrorDialog(getActivity().getString(R.string.code_incorrect_title),
                    getActivity().getString(R.string.code_incorrect_message), 100);
        } else {
            getView().showMessage(getActivity().getString(R.string.error_general));
        }
    }
}
