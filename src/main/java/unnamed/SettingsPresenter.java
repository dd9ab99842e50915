/*
 * Base presenter for settings screens. On start it reloads the user, sets the account icon and
 * computes the premium flag, which later guards alerts and fake-pin navigation. Navigation
 * replaces the activity container and adds to the back stack. Activity results under code 109
 * refresh premium state and replay the pending click. Results under code 118 open whichever screen
 * a pending flag names.
 */
package unnamed;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.amulyakhare.textdrawable.TextDrawable;
import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.inapp.InAppActivity;
import com.belrelix.securedocs.impl.settings.accountnew.AccountNewFragment;
import com.belrelix.securedocs.impl.settings.alerts.BreakinAlertsFragment;
import com.belrelix.securedocs.impl.settings.theme.ThemeFragment;
import com.belrelix.securedocs.impl.settings.unlock.UnlockAlbumsFragment;

public abstract class SettingsPresenter<V extends SettingsView> extends BasePresenter<V> {
    /**
     * Only read and cleared in onActivityResult for code 118; the subscription flag is checked
     * before the account flag.
     */
    private boolean pendingSubscriptionResult = false;
    private boolean pendingAccountResult = false;
    /**
     * Reloaded in showTrialMessage and onStart; updateEmailIcon and updatePremiumState read this
     * copy.
     */
    private User user;
    protected Fragment hostFragment;
    /**
     * Computed in updatePremiumState, so it is false until onStart has run.
     */
    protected boolean premium;

    public SettingsPresenter(MVPActivity context, Fragment host) {
        super(context);
        this.hostFragment = host;
    }

    @Override
    protected void onViewAttached(V view, Bundle arguments) {
        showTrialMessage((SettingsView) view, arguments);
    }

    protected void showTrialMessage(SettingsView view, Bundle arguments) {
        user = User.restoreUser();
        // The first-start flag is cleared only when a message is shown, so it keeps being checked
        // until a trial or subscription is active. A trial takes priority.
        if (SecureApp.getPreferences().isFirstStart()) {
            if (user.subscription.trialActivated) {
                SecureApp.getPreferences().setFirstStart(false);
                PremiumActivatedDialog
                        .showActivatedMessage(getActivity().getString(R.string.trial_activated_message),
                                getActivity().getSupportFragmentManager());

            } else if (user.subscription.subscriptionActivated) {
                SecureApp.getPreferences().setFirstStart(false);
                PremiumActivatedDialog
                        .showActivatedMessage(getActivity().getString(R.string.premium_activated_message),
                                getActivity().getSupportFragmentManager());
            }
        }
    }

    @Override
    protected void onStart() {
        user = User.restoreUser();
        updateEmailIcon();
        updatePremiumState();
    }

    public void updateEmailIcon() {
        if (user.isNotRegisteredInternal()) {
            // 20 dp converted to pixels, for example 40 px at density 2.0.
            final int size = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getActivity().getResources().getDisplayMetrics());
            // Unregistered users get a round badge showing "1"; others get a placeholder drawable.
            TextDrawable icon = TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.WHITE)
                    .width(size)
                    .height(size)
                    .endConfig()
                    .buildRound("1", ContextCompat.getColor(getActivity(), R.color.email_candidate));
            getView().setAccountIcon(icon);
        } else {
            getView().setAccountIcon(ContextCompat.getDrawable(getActivity(), R.drawable.null_icon));
        }
    }

    public void updatePremiumState() {
        premium = user.isPremiumInternal();
        if (premium) {
            // Premium users with a non-virtual email run the album count, and the result decides
            // unlock visibility. Virtual ones leave it as it was.
            subscribeIfRegistered(user);
        } else {
            hidePremiumOptions();
        }

        // The summary is only ever set here, never reset, when storage is zero or less and the
        // user is not premium.
        if (user.subscription.basicStorageLimit <= 0 && !user.isPremiumInternal()) {
            getView().setPrivateCloudSummary(getActivity().getString(R.string.premium_feature));
        }
    }

    Callback<Integer> premiumObserver = new Callback<Integer>() {
        @Override
        public void onSuccess(Integer value) {
            // Any non-zero count shows the unlock option.
            getView().setUnlockVisible(value != 0);
        }

        @Override
        public void onError(ApiException ex) {

        }
    };

    private void subscribeIfRegistered(User user) {
        if (!user.email.contains("@virtual.com")) {
            getTaskManager().execute(new CountProtectedAlbumsTask(), premiumObserver);
        }
    }

    private void hidePremiumOptions() {
        getView().setUnlockVisible(false);
    }

    protected void openFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(android.support.design.R.id.container, fragment)
                .addToBackStack("SettingsFragment")
                .commitAllowingStateLoss();
    }

    public void openAccount() {
        openFragment(AccountNewFragment.newInstance());
    }

    public void openThemes() {
        openFragment(new ThemeFragment());
    }

    public void openAlerts() {
        if (premium) {
            openFragment(new BreakinAlertsFragment());
        } else {
            getActivity().startActivity(InAppActivity.newIntent(getActivity()));
        }
    }

    public void openPinScreen() {
        openFragment(new FingerprintSettingsFragment());
    }

    public void openPrivateCloud() {
        openFragment(PrivateCloudSettingsFragment.newInstance());
    }

    public void openPurchaseFromFragment() {
        hostFragment.startActivity(InAppActivity.newIntent(getActivity()));
    }

    public void openFakePin() {
        if (premium) {
            openFragment(new FakePinSettingsFragment());
        } else {
            getActivity().startActivity(InAppActivity.newIntent(getActivity()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 109: purchase screen, 118: authorization screen
        if (requestCode == 109 && resultCode == RESULT_OK) {
            SyncFileService.start(getActivity());
            // Uses the user cached at the last onStart, not a fresh read.
            updatePremiumState();
            // Reopens the preference that was tapped before the purchase screen.
            getView().openPendingPreference();
            User.showTrialAlert(getActivity());
        } else if (requestCode == 118) {
            if (pendingSubscriptionResult) {
                pendingSubscriptionResult = false;
                openFragment(PrivateCloudSettingsFragment.newInstance());
            } else if (pendingAccountResult) {
                pendingAccountResult = false;
                openFragment(AccountNewFragment.newInstance());
            }
        }
    }

    public void openUnlockAlbums() {
        // Checks premium at call time through User.isPremium, not the cached flag.
        if (User.isPremium()) {
            openFragment(new UnlockAlbumsFragment());
        } else {
            getActivity().startActivity(InAppActivity.newIntent(getActivity()));
        }
    }
}
