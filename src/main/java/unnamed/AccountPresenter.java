/*
 * Loads the stored user and shows the account screen. Premium, trial or free is worked out from
 * activation flags and from expiry timestamps compared with the current time. Plan name, renewal
 * or expiry date, trial days, email and hint text are pushed to AccountView. The class also opens
 * the login screen for a result under code 117, and the purchase screen. Every display step and
 * most actions read the cached user field, so refreshAll (run from onStart) must come before them.
 */
package unnamed;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.inapp.InAppActivity;
import com.belrelix.securedocs.impl.signup.login.LoginActivity;

import java.util.concurrent.TimeUnit;

public class AccountPresenter extends BasePresenter<AccountView> {
    /**
     * Login is started through this fragment, so the result for code 117 is delivered to that
     * fragment.
     */
    private Fragment fragment;
    /**
     * Snapshot set by refreshAll. The show methods, openPurchaseIfFree and openLoginWithCandidate
     * all read it, so they need refreshAll to have run first.
     */
    private User user;

    public AccountPresenter(MVPActivity context, Fragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void onStart() {
        refreshAll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 117: login screen
        if (requestCode == 117 && resultCode == RESULT_OK) {
            // Only a successful login starts file sync; cancelled results and other request codes
            // do nothing here.
            SyncFileService.start(getActivity());
        }
    }

    void refreshAll() {
        // The user is reloaded before any display step because each one reads this field. The
        // display steps set separate widgets, so their order among themselves does not matter.
        user = User.restoreUser();
        showPlanName();
        showRenewalInfo();
        showTrialInfo();
        showEmailInfo();
        showEmailHint();
    }

    private boolean isPremiumActive() {
        // True only while the flag is set and the expiry text, parsed with the given pattern, is
        // still ahead of now. For example, an expiry one hour ahead gives 3600000 ms, which is
        // greater than 0; a past expiry gives a negative value.
        return user.subscription.subscriptionActivated &&
                DateUtils2.remainingMillis(TimeSource.getInstance().currentTimeMillis(), user.subscription.subscriptionExpires, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") > 0;
    }

    private boolean isTrialActive() {
        // Premium is tested first, so a user with both an active subscription and an active trial
        // counts as premium. This keeps premium, trial and free mutually exclusive.
        return !isPremiumActive() &&
                user.subscription.trialActivated &&
                DateUtils2.remainingMillis(TimeSource.getInstance().currentTimeMillis(), user.subscription.trialExpires, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") > 0;
    }

    private boolean isFree() {
        // Free also covers flags that are set but whose dates have passed.
        return !isPremiumActive() && !isTrialActive();
    }

    private void showPlanName() {
        final String planName;
        if (isPremiumActive()) {
            planName = getActivity().getString(R.string.premium);
        } else if (isTrialActive()) {
            planName = getActivity().getString(R.string.premium_trial);
        } else {
            planName = getActivity().getString(R.string.free);
        }
        getView().setPlanName(planName);
    }

    public void openPurchaseIfFree() {
        // Does nothing for premium or trial users.
        if (isFree()) {
            getActivity().startActivity(InAppActivity.newIntent(getActivity()));
        }
    }

    private void showRenewalInfo() {
        String renewalLabel = null;
        String renewalInfo = null;
        // Same test as isPremiumActive. An active subscription always shows its renewal date,
        // whatever the email.
        if (user.subscription.subscriptionActivated &&
                DateUtils2.remainingMillis(TimeSource.getInstance().currentTimeMillis(), user.subscription.subscriptionExpires, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") > 0) {
            renewalLabel = getActivity().getString(R.string.renewal_date);
            renewalInfo = DateUtils2.reformatDate(user.subscription.subscriptionExpires);
        } else if (user.subscription.trialActivated &&
                user.email.contains("@virtual.com") &&
                DateUtils2.remainingMillis(TimeSource.getInstance().currentTimeMillis(), user.subscription.trialExpires, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") > 0) {
            renewalLabel = getActivity().getString(R.string.renewal_date);
            renewalInfo = DateUtils2.reformatDate(user.subscription.trialExpires);
        } else if (user.subscription.trialActivated &&
                DateUtils2.remainingMillis(TimeSource.getInstance().currentTimeMillis(), user.subscription.trialExpires, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") > 0) {
            renewalLabel = getActivity().getString(R.string.expiration_date);
            renewalInfo = DateUtils2.reformatDate(user.subscription.trialExpires);
        } else if (!user.email.contains("@virtual.com")) {
            renewalLabel = getActivity().getString(R.string.get_premium);
        }
        getView().setRenewalLabel(renewalLabel);
        // Shown again after a refresh that hid it.
        getView().setRenewalVisibility(View.VISIBLE);

        // renewalInfo is still null in the last two cases, so the date line is hidden, or the
        // whole row for virtual accounts.
        if (TextUtils.isEmpty(renewalInfo)) {
            if (user.email.contains("@virtual.com")) {
                getView().setRenewalVisibility(View.GONE);
                //do not show expiration date
            } else {
                getView().setRenewalDate(null);
                getView().setRenewalDateVisibility(View.GONE);
                getView().setRenewalDateColor(ContextCompat.getColor(getActivity(), R.color.theme1_color_primary));
            }
        } else {
            getView().setRenewalDate(renewalInfo);
            getView().setRenewalDateVisibility(View.VISIBLE);
            getView().setRenewalDateColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        }
    }

    private void showTrialInfo() {
        // Trial days appear only for a non-virtual account with a trial and no subscription flag,
        // and only while isPremiumInternal holds.
        if (!user.subscription.subscriptionActivated &&
                user.subscription.trialActivated &&
                !user.email.contains("@virtual.com") &&
                user.isPremiumInternal()) {

            getView().setTrialVisibility(View.VISIBLE);
            long durationInSecond = DateUtils2.remainingSeconds(TimeSource.getInstance().currentTimeMillis(), user.subscription.trialExpires, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // Whole days are truncated. For example, 255600 seconds (2 days 23 hours) shows as 2.
            int duration = (int) TimeUnit.DAYS.convert(durationInSecond, TimeUnit.SECONDS);
            getView().setTrialDays(duration);
        } else {
            getView().setTrialVisibility(View.GONE);
        }
    }

    private void showEmailInfo() {
        String emailInfo;
        if (user.email.contains("@virtual.com")) {
            // Virtual accounts show the pending candidate email, or a "not specified" text, in the
            // candidate colour.
            emailInfo = TextUtils.isEmpty(user.candidateEmail) ? getActivity().getString(R.string.not_specified) : user.candidateEmail;
            getView().setEmailColor(ContextCompat.getColor(getActivity(), R.color.email_candidate));
        } else {
            emailInfo = user.email;
            getView().setEmailColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        }
        getView().setEmail(emailInfo);
    }

    private void showEmailHint() {
        if (user.email.contains("@virtual.com")) {
            getView().setEmailHintVisibility(View.VISIBLE);
            // The hint text and the action text both depend on whether a candidate email exists.
            // With one, it is "not confirmed" plus confirm-email; without one, it is "not
            // specified" plus sign-up.
            if (!TextUtils.isEmpty(user.candidateEmail)) {
                getView().setEmailHint(getActivity().getString(R.string.not_confirmed_email_summary));
            } else {
                getView().setEmailHint(getActivity().getString(R.string.not_specified_email_summary));
            }
            if (TextUtils.isEmpty(user.candidateEmail)) {
                getView().setSignUpText(R.string.sign_up);
            } else {
                getView().setConfirmEmailText(R.string.confirm_email);
            }
        } else {
            getView().setEmailHintVisibility(View.GONE);
        }
    }

    public void openLoginWithCandidate() {
        final Intent intent;
        // The candidate email is passed when there is one, and the last flag is set only when
        // there is none.
        if (!TextUtils.isEmpty(user.candidateEmail)) {
            intent = LoginActivity.newIntent(getActivity(), true, user.candidateEmail, true, true, false);
        } else {
            intent = LoginActivity.newIntent(getActivity(), true, null, true, true, true);
        }
        // Code 117 is the one onActivityResult checks to start sync.
        fragment.startActivityForResult(intent, 117);
    }

    public void openLogin() {
        final Intent intent = LoginActivity.newIntent(getActivity(), false, null, true, true, false);
        fragment.startActivityForResult(intent, 117);
    }

    public void openPurchaseIfEmpty(String planName) {
        // Opens purchase only when the given plan name is null or empty.
        if (TextUtils.isEmpty(planName)) {
            getActivity().startActivity(InAppActivity.newIntent(getActivity()));
        }
    }
}
