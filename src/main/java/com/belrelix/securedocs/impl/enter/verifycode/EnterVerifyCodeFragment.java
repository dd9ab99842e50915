/*
 * Screen for entering a verification code that was sent to an e-mail address. The address comes in
 * as an argument and goes to the presenter when the presenter is created; the presenter then calls
 * back showEmail, the loading methods and the error dialogs. Every edit to the code field is
 * normalised, and the submit button is enabled only once the text has at least six characters. The
 * keyboard is shown shortly after start, and hidden on stop and on submit.
 */
package com.belrelix.securedocs.impl.enter.verifycode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.belrelix.securedocs.R;

import unnamed.AlertDialogFragment;
import unnamed.BaseMvpDialogFragment;
import unnamed.CodeConfirmPresenter;
import unnamed.CodeConfirmView;
import unnamed.KeyboardUtils;
import unnamed.PresenterHolder;
import unnamed.ProgressDialogFragment;

public class EnterVerifyCodeFragment extends BaseMvpDialogFragment<CodeConfirmView, CodeConfirmPresenter> implements CodeConfirmView {
    @BindView(R.id.vEtCode) EditText vEtCode;
    @BindView(R.id.vTvEmail) TextView vTvEmail;
    @BindView(R.id.vBtSubmit) Button vBtSubmit;
    private Unbinder unbinder;

    /**
     * The e-mail is stored under the key "email". createPresenter reads the same key back.
     */
    public static EnterVerifyCodeFragment newInstance(String email) {
        EnterVerifyCodeFragment fragment = new EnterVerifyCodeFragment();
        Bundle args = new Bundle();
        args.putString("email", email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected PresenterHolder<CodeConfirmView, CodeConfirmPresenter> createPresenter() {
        // Without arguments the presenter receives a null e-mail.
        String email = null;
        Bundle args = getArguments();
        if (args != null) {
            email = args.getString("email", null);
        }
        return new PresenterHolder<>(this, new CodeConfirmPresenter(getBaseActivity(), email));
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_enter_ver_code, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The field starts empty, so the button begins disabled; only afterTextChanged enables it
        // later.
        updateSubmitButton(false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("TAG", "code onStart");
        // requestFocus returns true only if the field actually took focus; only then is the
        // keyboard shown, posted to the view's queue 100 ms later rather than at once.
        if (vEtCode.requestFocus()) {
            vEtCode.postDelayed(
                () -> KeyboardUtils.showKeyboard(vEtCode, true),
                100);
        }
    }

    @Override public void onStop() {
        Log.e("TAG", "code onStop");
        // Called before super.onStop, while vEtCode is still bound.
        KeyboardUtils.hideKeyboard(vEtCode);
        super.onStop();
    }

    // Strips dots and forces upper case; the submit button is enabled once the code is long enough.
    @OnTextChanged(R.id.vEtCode)
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        // setText here fires this listener again with the new text, so each pass fixes one thing.
        // For example, "ab.c" becomes "abc", the next pass makes it "ABC", and a third pass finds
        // nothing to change and checks the length: 3, so the button stays disabled.
        if (text.contains(".")) {
            String s = text.replaceAll("\\.", "");
            vEtCode.setText(s);
            // setText moves the cursor back to the start, so it is put after the last character
            // again.
            vEtCode.setSelection(s.length());
        } else {
            String s = text.toUpperCase();
            if (!text.equals(s)) {
                vEtCode.setText(s);
                vEtCode.setSelection(s.length());
            } else {
                // This is reached only once the text has no dots and is already upper case.
                // "ABC123" (6 characters) enables the button; there is no upper limit.
                if (editable.toString().length() >= 6) {
                    updateSubmitButton(true);
                } else {
                    updateSubmitButton(false);
                }
            }
        }
    }

    private void updateSubmitButton(boolean isOn) {
        vBtSubmit.setEnabled(isOn);
        // Half opacity is the visual cue for the disabled state.
        vBtSubmit.setAlpha(isOn ? 1f : .5f);
    }

    @OnClick(R.id.vBtSubmit)
    public void onSubmitClick(View view) {
        KeyboardUtils.hideKeyboard(vEtCode);
        // Spaces are not removed while typing, only leading and trailing ones here. So " ABC12"
        // passes the six-character check but submits the five-character "ABC12".
        getPresenter().submitCode(vEtCode.getText().toString().trim().toUpperCase());
    }

    @OnClick(R.id.vTvResendCode)
    public void resendCodeClick() {
        getPresenter().resendCode();
    }

    @Override public void onDestroyView() {
        // Unbinding also removes the text watcher and both click listeners.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override public void showCancelableLoading() {
        // The final true passes the cancelable flag to the progress dialog, which is the only
        // difference from showLoading.
        ProgressDialogFragment.showCancelableProgress(getString(R.string.processing),
            getFragmentManager(), true);
    }

    @Override public void showLoading() {
        ProgressDialogFragment.showProgress(getString(R.string.processing),
            getFragmentManager());
    }

    @Override public void hideLoading() {
        ProgressDialogFragment.dismissProgress(getFragmentManager());
    }

    @Override public void showError(String message, int requestCode) {
        // Same as showErrorDialog but with a null title; the requestCode goes to the alert
        // unchanged.
        AlertDialogFragment.showTitledNeutral(null, message, getString(R.string.ok),
            getFragmentManager(), requestCode);
    }

    @Override
    public void showErrorDialog(String title, String message, int requestCode) {
        AlertDialogFragment.showTitledNeutral(title, message, getString(R.string.ok),
            getFragmentManager(), requestCode);
    }

    @Override
    public void showEmail(String email) {
        vTvEmail.setText(email);
    }
}
