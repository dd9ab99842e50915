/*
 * Runs the e-mail sign-up flow. One of two factory methods packs the flow's settings into Intent
 * extras, and createPresenter reads them back with defaults. From then on EmailSignUpPresenter
 * drives the screen through the view methods here. The activity itself only sets the layout and
 * title and shows alert or progress dialogs in its support FragmentManager, each tagged with the
 * request code the presenter chose.
 */
package com.belrelix.securedocs.impl.signup.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.impl.base.BaseActivity;

import unnamed.AlertDialogFragment;
import unnamed.EmailSignUpPresenter;
import unnamed.EmailSignUpView;
import unnamed.PresenterHolder;
import unnamed.ProgressDialogFragment;

/**
 * Links an e-mail to the account: EmailSignUpPresenter puts the e-mail step (EnterEmailFragment)
 * or the code step (EnterVerifyCodeFragment) into R.id.container. The extras are the presenter's
 * constructor arguments.
 */
public class LoginActivity extends BaseActivity<EmailSignUpView, EmailSignUpPresenter> implements EmailSignUpView {

    /**
     * Launch (forgot PIN, code already e-mailed by the register call) and the first-start wizard.
     * pin is kept by the presenter and stored as the PIN when sign-up ends; isVerifyStep opens the
     * code step at once for the stored user's e-mail; enableLogin lets an existing account be
     * used; fromSignUp returns RESULT_OK to the caller instead of opening InAppActivity.
     */
    public static Intent newIntent(Context context, String pin, boolean isVerifyStep, boolean enableLogin,
                                   boolean fromSignUp) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The two step flags are always opposite in this overload: isVerifyStep false means the
        // flow starts on the e-mail step.
        intent.putExtra("is_email_step", !isVerifyStep);
        intent.putExtra("is_verify_step", isVerifyStep);
        // pin travels under the "email" key, whose value createPresenter passes as the presenter's
        // fourth argument.
        intent.putExtra("email", pin);
        // A null pin gives is_pin_set false. This overload never sets invite_code, so
        // createPresenter reads null for it.
        intent.putExtra("is_pin_set", pin != null);
        intent.putExtra("finish_on_success", fromSignUp);
        intent.putExtra("use_existing_account", enableLogin);
        return intent;
    }

    /**
     * The account screen: the user has a PIN already, so nothing is stored as the PIN. inviteEmail
     * is the candidate e-mail still to be confirmed, shown on the e-mail step.
     */
    public static Intent newIntent(Context context, boolean isEmailStep, String inviteEmail, boolean isPinSet,
                                   boolean finishOnSuccess, boolean useExistingAccount) {
        // This overload sets no is_verify_step or email extra, so createPresenter falls back to
        // false and null for them.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("is_email_step", isEmailStep);
        intent.putExtra("invite_code", inviteEmail);
        intent.putExtra("is_pin_set", isPinSet);
        intent.putExtra("finish_on_success", finishOnSuccess);
        intent.putExtra("use_existing_account", useExistingAccount);
        return intent;
    }

    @Override
    protected PresenterHolder<EmailSignUpView, EmailSignUpPresenter> createPresenter() {
        Intent intent = getIntent();
        // The defaults apply only to missing extras. An intent made by neither factory starts on
        // the e-mail step, not on the verify step, with no e-mail, no invite and no PIN set; it
        // finishes on success and does not use an existing account.
        return new PresenterHolder<>(this, new EmailSignUpPresenter(this,
                intent.getBooleanExtra("is_email_step", true),
                intent.getBooleanExtra("is_verify_step", false),
                intent.getStringExtra("email"),
                intent.getStringExtra("invite_code"),
                intent.getBooleanExtra("is_pin_set", false),
                intent.getBooleanExtra("finish_on_success", true),
                intent.getBooleanExtra("use_existing_account", false)));
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // The layout supplies R.id.container, where the presenter places the step fragments.
        setContentView(R.layout.ac_login);
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    @Override
    public void showError(String message, int requestCode) {
        // Untitled, unlike showErrorDialog; both have a single OK button and pass requestCode back
        // with the click.
        AlertDialogFragment.showTitledNeutral(null, message, getString(R.string.ok),
                getSupportFragmentManager(), requestCode);
    }

    /**
     * The presenter gets the answer as a ButtonClickEvent with requestCode (106 or 114).
     */
    @Override
    public void showActionDialog(String message, String actionLabel, int requestCode) {
        // The positive button carries actionLabel, and the negative one the cancel text.
        AlertDialogFragment.showPositiveNegative(message, actionLabel, getString(R.string.cancel),
                getSupportFragmentManager(), requestCode);
    }

    @Override
    public void showErrorDialog(String title, String message, int requestCode) {
        AlertDialogFragment.showTitledNeutral(title, message, getString(R.string.ok),
                getSupportFragmentManager(), requestCode);
    }

    @Override
    public void showProgress() {
        // Shown and dismissed through the same support FragmentManager, so hideProgress finds the
        // dialog that showProgress opened.
        ProgressDialogFragment.showProgress(getString(R.string.processing), getSupportFragmentManager());
    }

    @Override
    public void hideProgress() {
        ProgressDialogFragment.dismissProgress(getSupportFragmentManager());
    }
}
