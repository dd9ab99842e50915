/*
 * Shows account and subscription details in a dialog fragment whose content is set entirely by
 * AccountPresenter through the AccountView setters: plan name, renewal label, date and colour,
 * trial days, and email. Taps on the status item, the renewal label, sign up and log in are passed
 * to the presenter, which decides what to open. onCreateView binds the views and installs the
 * layout's toolbar as the activity's action bar, with an up button that acts as back.
 */
package com.belrelix.securedocs.impl.settings.accountnew;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.securedocs.R;

import unnamed.AccountPresenter;
import unnamed.AccountView;
import unnamed.BaseMvpDialogFragment;
import unnamed.PresenterHolder;

public class AccountNewFragment extends BaseMvpDialogFragment<AccountView, AccountPresenter>
        implements AccountView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.vTvStatusSummary)
    TextView vTvStatusSummary;
    @BindView(R.id.vTvSubsDate)
    TextView vTvSubsDate;
    @BindView(R.id.vExpireDivider)
    View vExpireDivider;
    @BindView(R.id.vLlExpireLayout)
    LinearLayout vLlExpireLayout;
    @BindView(R.id.vTvSubsDateSummary)
    TextView vTvSubsDateSummary;
    @BindView(R.id.vLlDaysLeft)
    LinearLayout vLlDaysLeft;
    @BindView(R.id.vTvDaysLeftSummary)
    TextView vTvDaysLeftSummary;
    @BindView(R.id.vDaysLeftDivider)
    View vDaysLeftDivider;

    @BindView(R.id.vTvEmailSummary)
    TextView vTvEmailSummary;
    @BindView(R.id.vLlSignUp)
    LinearLayout vLlSignUp;
    @BindView(R.id.vTvConfirmEmail)
    TextView vTvConfirmEmail;
    @BindView(R.id.vTvSignUp)
    TextView vTvSignUp;
    @BindView(R.id.vTvLogIn)
    TextView vTvLogIn;
    @BindView(R.id.vLoginDivider)
    View vLoginDivider;

    /**
     * Set in onCreateView and released in onDestroyView. The setters below touch bound views, so
     * they only work between those two calls.
     */
    private Unbinder unbinder;

    public static Fragment newInstance() {
        return new AccountNewFragment();
    }

    @Override
    protected PresenterHolder<AccountView, AccountPresenter> createPresenter() {
        // The fragment is passed both as the holder's view and directly to the presenter's
        // constructor.
        return new PresenterHolder<>(this, new AccountPresenter(getBaseActivity(), this));
    }

    @OnClick(R.id.item_status)
    void onClickByAcc() {
        getPresenter().openPurchaseIfFree();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_account, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Without this the fragment would not receive onOptionsItemSelected for the up button
        // handled below.
        setHasOptionsMenu(true);
        // After this call, the action bar fetched next refers to the toolbar just bound from this
        // layout.
        getBaseActivity().setSupportActionBar(toolbar);
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.settings_account);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow, enabled in onCreateView, behaves like the back key.
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void setPlanName(String name) {
        vTvStatusSummary.setText(name);
    }

    @Override
    public void setRenewalLabel(String label) {
        vTvSubsDate.setText(label);
    }

    @Override
    public void setRenewalDate(String date) {
        vTvSubsDateSummary.setText(date);
    }

    @Override
    public void setRenewalDateVisibility(int visibility) {
        vTvSubsDateSummary.setVisibility(visibility);
    }

    @Override
    public void setRenewalVisibility(int visibility) {
        vExpireDivider.setVisibility(visibility);
        // The renewal row and its divider are shown or hidden together. setTrialVisibility does
        // the same for the trial row.
        vLlExpireLayout.setVisibility(visibility);
    }

    @Override
    public void setEmailHint(String hint) {
        vTvConfirmEmail.setText(hint);
    }

    @Override
    public void setRenewalDateColor(@ColorInt int color) {
        vTvSubsDate.setTextColor(color);
    }

    @OnClick(R.id.vTvSubsDate)
    public void getPremium() {
        // Passes the renewal date text exactly as it is currently displayed, and the presenter
        // decides from it what to do.
        getPresenter().openPurchaseIfEmpty(vTvSubsDateSummary.getText().toString());
    }

    @Override
    public void setTrialVisibility(int visibility) {
        vLlDaysLeft.setVisibility(visibility);
        vDaysLeftDivider.setVisibility(visibility);
    }

    @Override
    public void setTrialDays(int trialDays) {
        // String.valueOf is needed because TextView.setText(int) would treat the number as a
        // string resource id.
        vTvDaysLeftSummary.setText(String.valueOf(trialDays));
    }

    @Override
    public void setEmailColor(@ColorInt int color) {
        vTvEmailSummary.setTextColor(color);
    }

    @Override
    public void setEmail(String email) {
        vTvEmailSummary.setText(email);
    }

    @Override
    public void setEmailHintVisibility(int visibility) {
        // Shows or hides the whole sign-up block, including the hint text set by setEmailHint.
        vLlSignUp.setVisibility(visibility);
    }

    @Override
    public void setSignUpText(@StringRes int text) {
        // Shares vTvSignUp with setConfirmEmailText. This variant also shows the log-in link and
        // its divider, while the other hides them with GONE so they take no space.
        vTvSignUp.setText(text);
        vTvLogIn.setVisibility(View.VISIBLE);
        vLoginDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void setConfirmEmailText(@StringRes int text) {
        vTvSignUp.setText(text);
        vTvLogIn.setVisibility(View.GONE);
        vLoginDivider.setVisibility(View.GONE);
    }

    @OnClick(R.id.vTvSignUp)
    public void onSignUpClick() {
        getPresenter().openLoginWithCandidate();
    }

    @OnClick(R.id.vTvLogIn)
    public void onLogInClick() {
        getPresenter().openLogin();
    }
}
