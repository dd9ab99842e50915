/*
 * Runs the main screen's lifecycle around subscription state, ads, the rate prompt and background
 * upkeep. attachView restores the stored user. For a user whose isFakeInternal is false, it then
 * loads purchases and arms a timer that, at subscription or trial expiry, reruns the in-app check
 * and clears stored passwords and cover photos. onStart and onStop pair up: sync scheduling, the
 * connectivity receiver and EventBus registration are set up in one and torn down in the other.
 * onStop also cancels the expiry timer and relocks albums. The presenter is also the callback for
 * the user refresh started in onViewReady, turning device-time and no-network failures into
 * dialogs.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.core.receiver.NetworkReceiver;
import com.belrelix.securedocs.core.service.ClearCacheService;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.core.widget.AppodealView;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.inapp.InAppActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.Instant;

public class MainPresenter extends BasePresenter<MainView> implements Callback<Boolean> {

    /**
     * Created on every onStart, then unregistered and nulled in onStop, so each start registers a
     * fresh receiver.
     */
    private NetworkReceiver networkReceiver;
    /**
     * Set by trackRateUsCounter and consumed once by onViewReady, which shows the dialog and
     * clears the flag.
     */
    private boolean showRateUs = false;
    /**
     * At most one expiry timer exists at a time; scheduleCacheClear replaces it and onStop cancels
     * it.
     */
    private Timer cacheTimer;

    public MainPresenter(MVPActivity activity) {
        super(activity);
    }

    @Override
    protected void attachView(MainView view, Bundle savedInstanceState) {
        restoreState(view, savedInstanceState);
    }

    @Override
    protected void onStart(Bundle savedInstanceState) {
        SyncFileService.scheduleJob(getActivity());
        SyncFileService.start(getActivity());
        networkReceiver = new NetworkReceiver();
        getActivity().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        sendPushToken();
        EventBus.getDefault().register(this);
        loadConfig();
    }

    protected void restoreState(MainView view, Bundle savedInstanceState) {
        loadUser(savedInstanceState);
        User user = User.restoreUser();

        // PurchasePresenter sets the first-start flag to true after a verified purchase. The flag
        // is cleared here only when a trial or subscription is active, so with neither active the
        // check repeats on the next attach.
        if (user != null && SecureApp.getPreferences().isFirstStart()) {
            if (user.subscription.trialActivated) {
                SecureApp.getPreferences().setFirstStart(false);
                PremiumActivatedDialog.showActivatedMessage(getActivity().getString(R.string.trial_activated_message), getActivity().getSupportFragmentManager());
            } else if (user.subscription.subscriptionActivated) {
                SecureApp.getPreferences().setFirstStart(false);
                PremiumActivatedDialog.showActivatedMessage(getActivity().getString(R.string.premium_activated_message), getActivity().getSupportFragmentManager());
            }
        }
    }

    private void loadUser(Bundle savedInstanceState) {
        User user = User.restoreUser();
        // When there is no stored user, or isFakeInternal is true, no purchase check runs and no
        // expiry timer is set.
        if (user != null && !user.isFakeInternal()) {
            scheduleCacheClear(savedInstanceState, user);
        }
    }

    private void scheduleCacheClear(Bundle savedInstanceState, User user) {
        loadPurchases();
        // A null bundle means a fresh launch rather than a recreation, so the cache service and
        // the in-app or rate check run once per launch. onActivityResult passes null to force them
        // again.
        if (savedInstanceState == null) {
            getActivity().startService(ClearCacheService.newIntent(getActivity()));
            showInterstitialIfNeeded();
        }

        // A timer left from an earlier schedule is dropped, so the task does not run twice.
        if (cacheTimer != null) {
            cacheTimer.cancel();
        }
        cacheTimer = new Timer();
        String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        // time left until the subscription or the trial expires
        long time = DateUtils2.remainingMillis(Instant.now().toEpochMilli(),
                user.subscription.subscriptionActivated ? user.subscription.subscriptionExpires
                        : user.subscription.trialExpires, dateFormat);
        // Timer.schedule rejects a negative delay with IllegalArgumentException, so a deadline
        // that has already passed is clamped to zero and the clearing runs at once.
        if (time < 0) {
            time = 0;
        }
        // A TimerTask can be scheduled once only, so each schedule runs the task through a new one.
        cacheTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own background thread, not on the main thread.
                clearCacheTask.run();
            }
        }, time);
    }

    @Override
    protected void onViewReady() {
        getTaskManager().execute(new UserRefreshTask(), this);

        updateAdVisibility();
        // Cleared after showing, so a later onViewReady shows the dialog only if the counter sets
        // the flag again.
        if (showRateUs) {
            getView().showRateDialog(getActivity().getString(R.string.rate_us_title), getActivity().getString(R.string.rate_us_message),
                    getActivity().getString(R.string.rate_us_positive), getActivity().getString(R.string.rate_us_negative));
            showRateUs = false;
        }

        trackUserStatus();
    }

    @Override
    protected void onStop() {
        // Protected albums are locked again every time the screen stops.
        getTaskManager().execute(new LockAllAlbumsTask(), null);
        EventBus.getDefault().unregister(this);
        SyncFileService.cancelJob(getActivity());
        getActivity().unregisterReceiver(networkReceiver);
        networkReceiver = null;
        if (cacheTimer != null) {
            cacheTimer.cancel();
        }
    }


    @Subscribe
    public void onMessageEvent(AlertDialogFragment.ButtonClickEvent event) {
        // Only button events carrying request code 109 are handled. A positive click opens the
        // store page and marks the app rated, which stops trackRateUsCounter from counting. Any
        // other button resets the count to 1.
        if (event.requestCode == 109) {
            if (event.type == AlertDialogFragment.ButtonClickEvent.ButtonType.POSITIVE) {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.securedocs")));
                SecureApp.getPreferences().setRateUs(true);
            } else {
                SecureApp.getPreferences().setRateUsCount(1);
            }
        }
    }

    @Subscribe
    public void onMessageEvent(SyncFileService.PremiumLimitEvent event) {
        SecurePreferences preferences = SecureApp.getPreferences();
        // The flag is stored before the in-app screen opens when the sync service reports the
        // storage limit.
        preferences.setStorageInAppShowed(true);

        openInAppScreen();
    }

    @Subscribe
    public void onMessageEvent(AppodealView.ShowAdEvent event) {
        getView().showAd();
    }

    @Subscribe
    public void onMessageEvent(AppodealView.OpenInAppEvent event) {
        getActivity().startActivity(InAppActivity.newIntent(getActivity()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 109 with RESULT_OK restarts sync and reruns loadUser with a null bundle. Purchases
        // are then rechecked, the expiry timer is rebuilt and the fresh-launch steps run again.
        if (requestCode == 109) {
            if (resultCode == Activity.RESULT_OK) {
                SyncFileService.start(getActivity());
                loadUser(null);
            }
        }
    }

    private void sendPushToken() {
        String token = SecureApp.getPreferences().getFcmToken();
        // A fetch and upload happen only when the stored token is empty; the upload's result is
        // not observed.
        if (TextUtils.isEmpty(token)) {
            token = FirebaseInstanceId.getInstance().getToken();
            getTaskManager().execute(new UpdateFcmTokenTask(token), null);
        }
    }

    private void loadPurchases() {
        getTaskManager().execute(new PurchasesQuery(), purchasesListener);
    }

    void showInterstitialIfNeeded() {
        // The in-app screen goes only to non-premium users who have not yet seen it; everyone else
        // feeds the rate counter instead.
        if (User.isPremium() || SecureApp.getPreferences().isInAppShowed()) {
            trackRateUsCounter();
        } else {
            SecurePreferences preferences = SecureApp.getPreferences();
            // The shown flag is saved before opening, so the screen opens at most once while that
            // preference stays set.
            preferences.setInAppShowed(true);
            openInAppScreen();
        }
    }

    private void trackRateUsCounter() {
        SecurePreferences preferences = SecureApp.getPreferences();
        if (!preferences.isRateUs()) {
            int count = preferences.getRateUsCount();
            // A count divisible by 5 sets the flag and leaves the count unchanged; any other count
            // is incremented. Starting from 1, calls raise it to 2, 3, 4 and 5, and the fifth call
            // finds 5 and sets the flag.
            if ((count % 5) == 0) {
                showRateUs = true;
            } else {
                preferences.setRateUsCount(++count);
            }
        }
    }

    private void updateAdVisibility() {
        // Ads are hidden for premium users and, for everyone else, shown only in portrait.
        if (User.isPremium()) {
            getView().setAdsVisible(false);
        } else {
            int orientation = getActivity().getResources().getConfiguration().orientation;
            boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
            getView().setAdsVisible(portrait);
        }
    }

    private void openInAppScreen() {
        getActivity().startActivity(InAppActivity.newIntent(getActivity()));
    }

    Callback<PurchaseList> purchasesListener = new Callback<PurchaseList>() {
        @Override
        public void onSuccess(PurchaseList purchaseList) {
            // Only the first purchase is verified, and only while the stored user has an active
            // subscription; query errors are ignored.
            if (!purchaseList.isEmpty() && User.isSubscriptionActivated()) {
                final Purchase purchase = purchaseList.get(0);
                verifyPurchase(purchase.json, purchase.signature);
            }
        }

        @Override
        public void onError(ApiException e) {

        }
    };


    /**
     * Every timer schedule shares this task through a wrapper. It reruns the in-app check and
     * starts password and cover-photo clearing without waiting for their results.
     */
    TimerTask clearCacheTask = new TimerTask() {
        @Override
        public void run() {
            showInterstitialIfNeeded();
            getTaskManager().execute(new ClearAllPasswordsTask(), null);
            getTaskManager().execute(new ClearCoverPhotosTask(), null);
        }
    };

    Callback<Boolean> checkListener = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean aBoolean) {
        }

        @Override
        public void onError(ApiException e) {
        }
    };

    void verifyPurchase(String json, String signature) {
        // The login result goes to checkListener, whose methods do nothing.
        getTaskManager().execute(new LoginTask(json, signature), checkListener);
    }

    void trackUserStatus() {
        User.trackUserStatus();
    }

    void loadConfig() {
        getTaskManager().execute(new UserFilesStatTask(), null);
    }

    @Override
    public void onError(ApiException e) {
        Throwable cause = e.getCause();
        Log.e(MainPresenter.class.getSimpleName(), e.getMessage(), e);
        // Only device-time and unknown-host causes reach the user, as error dialogs with request
        // codes 102 and 101; any other failure is only logged.
        if (cause instanceof DeviceTimeException) {
            getView().showErrorDialog(getActivity().getString(R.string.illegal_time_title),
                    getActivity().getString(R.string.illegal_time_message), 102);
        } else if (cause instanceof UnknownHostException) {
            getView().showErrorDialog(getActivity().getString(R.string.internet_error_title),
                    getActivity().getString(R.string.internet_error), 101);
        }
    }

    @Override
    public void onSuccess(Boolean result) {

    }
}
