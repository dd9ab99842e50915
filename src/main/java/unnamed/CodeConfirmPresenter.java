package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.signup.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen for entering a confirmation code.
 */
public class CodeConfirmPresenter extends BasePresenter<CodeConfirmView> {
    private String email;

    /**
     * showEmail displays the email passed here and resendCode sends it.
     */
    public CodeConfirmPresenter(MVPActivity activity, String email) {
        super(activity);
        this.email = email;
    }

    @Override
    protected void onViewAttached(CodeConfirmView view, Bundle savedInstanceState) {
        bindView(view, savedInstanceState);
    }

    protected void bindView(CodeConfirmView view, Bundle savedInstanceState) {
        getView().showEmail(email);
    }

    @Override
    protected void onResume() {
        ((LoginActivity) getActivity()).setToolbarTitle(getActivity().getString(R.string.enter_code));
    }

    /**
     * Posts the typed code. Empty input shows an error instead.
     */
    public void submitCode(String code) {
        if (TextUtils.isEmpty(code)) {
            getView().showError(getActivity().getString(R.string.code_empty), 100);
        } else {
            getView().showCancelableLoading();
            EventBus.getDefault().post(new SubmitCodeRequest(code));
        }
    }

    public void resendCode() {
        getView().showLoading();
        getTaskManager().execute(new UpgradeUserTask(email), callback);
    }

    public static class SubmitCodeRequest {
        public String code;

        public SubmitCodeRequest(String code) {
            this.code = code;
        }
    }

    /**
     * The Boolean result is ignored; success only ends loading.
     */
    private Callback<Boolean> callback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean value) {
            getView().hideLoading();
        }

        @Override
        public void onError(ApiException e) {
            getView().hideLoading();
            // Causes other than these two only hide loading, with no message shown.
            if (e.getCause() instanceof StatusCodeException) {
                getView().showError(EmailSignUpPresenter.getErrorMessage(getActivity(),
                        1,
                        ((StatusCodeException) e.getCause()).statusCode),
                        100);
            } else if (e.getCause() instanceof DeviceTimeException) {
                getView().showErrorDialog(
                        getActivity().getString(R.string.illegal_time_title),
                        getActivity().getString(R.string.illegal_time_message),
                        102);
            }
        }
    };
}
