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
    private String code;

    /**
     * code holds the email passed here; showCode displays it and resendCode sends it.
     */
    public CodeConfirmPresenter(MVPActivity activity, String email) {
        super(activity);
        code = email;
    }

    @Override
    protected void onViewAttached(CodeConfirmView view, Bundle savedInstanceState) {
        bindView((CodeConfirmView) view, savedInstanceState);
    }

    protected void bindView(CodeConfirmView view, Bundle savedInstanceState) {
        ((CodeConfirmView) getView()).showCode(code);
    }

    @Override
    protected void onResume() {
        ((LoginActivity) getActivity()).setToolbarTitle(getActivity().getString(R.string.enter_code));
    }

    /**
     * Posts the typed code, which shadows the stored field. Empty input shows an error instead.
     */
    public void submitCode(String code) {
        if (TextUtils.isEmpty(code)) {
            ((CodeConfirmView) getView()).showError(getActivity().getString(R.string.code_empty), 100);
        } else {
            ((CodeConfirmView) getView()).clearInput();
            EventBus.getDefault().post(new SubmitCodeRequest(code));
        }
    }

    public void resendCode() {
        ((CodeConfirmView) getView()).showLoading();
        getTaskManager().execute(new UpgradeUserTask(code), callback);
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
            ((CodeConfirmView) getView()).hideLoading();
        }

        @Override
        public void onError(ApiException e) {
            ((CodeConfirmView) getView()).hideLoading();
            // Causes other than these two only hide loading, with no message shown.
            if (e.getCause() instanceof StatusCodeException) {
                ((CodeConfirmView) getView()).showError(EmailSignUpPresenter.getErrorMessage(getActivity(),
                        1,
                        ((StatusCodeException) e.getCause()).statusCode),
                        100);
            } else if (e.getCause() instanceof DeviceTimeException) {
                ((CodeConfirmView) getView()).showErrorDialog(
                        getActivity().getString(R.string.illegal_time_title),
                        getActivity().getString(R.string.illegal_time_message),
                        102);
            }
        }
    };
}
