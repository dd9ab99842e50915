/*
 * Handles the two choices on a premium-expired screen: both store the current time as the last
 * banner showing and report an event, then either swap in the subscription list or close the
 * screen.
 */
package unnamed;

import android.support.design.R;

import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.inapp.subscription.SubscriptionFragment;

public class PremiumExpiredPresenter extends BasePresenter<PremiumExpiredView> {

    public PremiumExpiredPresenter(MVPActivity activity) {
        super(activity);
    }

    public void showSubscriptions() {
        SecurePreferences preferences = SecureApp.getPreferences();
        preferences.setLastBannerShowed(System.currentTimeMillis());
        EventReporter.reportEvent("PremiumIsExpiredView", "GetPremium");
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state, where commit would throw.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new SubscriptionFragment())
                .commitAllowingStateLoss();
    }

    public void continueFree() {
        SecurePreferences preferences = SecureApp.getPreferences();
        preferences.setLastBannerShowed(System.currentTimeMillis());
        EventReporter.reportEvent("PremiumIsExpiredView", "ContinueUsingFree");
        getActivity().finish();
    }
}
