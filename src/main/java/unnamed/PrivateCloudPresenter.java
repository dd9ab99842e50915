/*
 * Presenter for the private cloud settings screen. refreshStorage reloads the user and premium
 * status, fills the account summary and backup switches, and reads the size unit names. It then
 * starts three background size tasks whose callbacks fill the device, cloud and pending storage
 * summaries. While the view is attached the presenter listens on the default EventBus and repeats
 * the size loading on each sync status event. Switch changes are stored in the app preferences and
 * passed on to SyncFileService, and a successful purchase result starts syncing and refreshes the
 * screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.inapp.InAppActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivateCloudPresenter extends BasePresenter<PrivateCloudView> {
    private User user;
    private boolean premium;

    /**
     * Unit names from the file_size array, set in refreshStorage before any size task starts, so
     * every callback can format with them.
     */
    String[] fileSizeUnits;

    /**
     * Each callback updates only its own summary, and each error shows the message of the
     * exception's cause as a toast.
     */
    private Callback<Long> usedStorageListener = new Callback<Long>() {
        @Override
        public void onSuccess(Long result) {
            getView().setDeviceStorageSummary(FileSizeFormatter.formatFileSize(result, fileSizeUnits));
        }

        @Override
        public void onError(ApiException exception) {
            getView().showToast(exception.getCause().getLocalizedMessage());
        }
    };

    private Callback<Long> uploadedSizeListener = new Callback<Long>() {
        @Override
        public void onSuccess(Long result) {
            showStorageUsage(result);
        }

        @Override
        public void onError(ApiException exception) {
            getView().showToast(exception.getCause().getLocalizedMessage());
        }
    };

    private Callback<Long> pendingStorageListener = new Callback<Long>() {
        @Override
        public void onSuccess(Long result) {
            getView().setCloudPendingSummary(FileSizeFormatter.formatFileSize(result, fileSizeUnits));
        }

        @Override
        public void onError(ApiException exception) {
            getView().showToast(exception.getCause().getLocalizedMessage());
        }
    };

    public PrivateCloudPresenter(MVPActivity activity) {
        super(activity);
    }

    @Override
    protected void onViewAttached() {
        // Paired with unregistering in onViewDetached, so sync events are delivered only between
        // attach and detach.
        EventBus.getDefault().register(this);
        refreshStorage();
    }

    @Override
    protected void onViewDetached() {
        EventBus.getDefault().unregister(this);
    }

    public void refreshStorage() {
        user = User.restoreUser();
        premium = User.isPremium();
        // Premium with a trial, premium, or free, the same choice as on the fake PIN screen; user
        // is read only when premium is true.
        getView().setAccountSummary(premium ? user.subscription.trialActivated ? R.string.premium_trial : R.string.premium : R.string.free);

        SecurePreferences pref = SecureApp.getPreferences();
        getView().setAutoBackupChecked(pref.isAutoBackup());
        getView().setBackupWifiChecked(pref.isBackupWifi());

        fileSizeUnits = getActivity().getResources().getStringArray(R.array.file_size);
        loadStorageInfo();
    }

    void showUpgradeIfNeeded() {
        // The purchase screen opens only for users who are neither premium nor on a trial.
        if (!premium && !user.subscription.trialActivated) {
            getActivity().startActivity(InAppActivity.newIntent(getActivity()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 109 is the in-app purchase request code
        if (requestCode == 109 && resultCode == Activity.RESULT_OK) {
            // After a successful purchase, syncing starts and the screen is rebuilt with the new
            // status before the trial alert is shown.
            SyncFileService.start(getActivity());
            refreshStorage();
            User.showTrialAlert(getActivity());
        }
    }

    private void loadStorageInfo() {
        // The three tasks are started together and each reports to its own listener.
        getTaskManager().execute(new ActiveSizeTask(), usedStorageListener);
        getTaskManager().execute(new UploadedSizeTask(), uploadedSizeListener);
        getTaskManager().execute(new PendingSizeTask(), pendingStorageListener);
    }

    public void setSyncEnabled(boolean enabled) {
        // The setting is saved first. Turning it on both schedules the job and starts a sync right
        // away, and turning it off cancels the job.
        SecureApp.getPreferences().setAutoBackup(enabled);
        if (enabled) {
            SyncFileService.scheduleJob(getActivity());
            SyncFileService.start(getActivity());
        } else {
            SyncFileService.cancelJob(getActivity());
        }
    }

    public void setBackupWifiOnly(boolean enabled) {
        SecureApp.getPreferences().setBackupWifi(enabled);
        SyncFileService.reschedule(getActivity());
    }

    void showStorageUsage(long storageSize) {
        // The limit follows the premium status read in the last refreshStorage call.
        long storageLimit = premium ? user.subscription.premiumStorageLimit : user.subscription.basicStorageLimit;
        String result;
        // Usage above the limit is shown as the limit, so the text never reads more than full. For
        // example, 7 used with a limit of 5 shows the formatted 5 twice, joined by the of string;
        // exactly 5 takes the else branch and gives the same text.
        if (storageSize > storageLimit) {
            String usage = FileSizeFormatter.formatFileSize(storageLimit, fileSizeUnits);
            result = usage + getActivity().getString(R.string.of) + usage;
        } else {
            String usage = FileSizeFormatter.formatFileSize(storageSize, fileSizeUnits);
            String limit = FileSizeFormatter.formatFileSize(storageLimit, fileSizeUnits);
            result = usage + getActivity().getString(R.string.of) + limit;
        }

        getView().setCloudStorageSummary(result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SyncFileService.SyncStatusEvent event) {
        loadStorageInfo();
    }
}
