package com.belrelix.securedocs.impl.enter.email;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.securedocs.R;

import unnamed.BaseMvpDialogFragment;
import unnamed.KeyboardUtils;
import unnamed.PresenterHolder;
import unnamed.ProgressDialogFragment;
import unnamed.SignUpPresenter;
import unnamed.SignUpView;

/**
 * The e-mail step of sign-up. Submit hands the typed address to SignUpPresenter.submitEmail.
 */
public class EnterEmailFragment extends BaseMvpDialogFragment<SignUpView, SignUpPresenter> implements SignUpView {
    @BindView(R.id.vTvRegisterHint) TextView vTvRegisterHint;
    @BindView(R.id.vEtEmail) EditText vEtEmail;
    private Unbinder unbinder;

    /**
     * pinCode is the PIN BaseSignUpPresenter keeps to be stored, so it is not
     * passed on to the screen. inviteEmail is the e-mail still to be confirmed.
     */
    public static EnterEmailFragment newInstance(boolean isEmailStep, String pinCode, String inviteEmail) {
        EnterEmailFragment fragment = new EnterEmailFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_login_mode", isEmailStep);
        args.putString("invite_email", inviteEmail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected PresenterHolder<SignUpView, SignUpPresenter> createPresenter() {
        Bundle args = getArguments();
        return new PresenterHolder<>(this, new SignUpPresenter(getBaseActivity(),
                args.getBoolean("is_login_mode"), null, args.getString("invite_email")));
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_enter_email, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.vBtSubmit)
    public void onSubmitClick() {
        KeyboardUtils.hideKeyboard(vEtEmail);
        getPresenter().submitEmail(vEtEmail.getText().toString().trim());
    }

    @Override public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override public void setEmail(String value) {
        vEtEmail.setText(value);
    }

    /**
     * The flow reads no password (submitEmail takes the e-mail only), so the screen has no
     * password field to show or hide.
     */
    @Override public void setPasswordVisible(boolean visible) {
    }

    @Override public void setRegisterHint(String text) {
        vTvRegisterHint.setText(text);
        vTvRegisterHint.setVisibility(View.VISIBLE);
    }

    @Override public void setRegisterEmail(String email) {
        vEtEmail.setText(email);
    }

    @Override public void showProgress() {
        ProgressDialogFragment.showProgress(getString(R.string.processing), getFragmentManager());
    }
}
