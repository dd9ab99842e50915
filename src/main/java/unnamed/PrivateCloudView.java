/*
 * Calls PrivateCloudPresenter makes to fill the account summary, backup switches and storage
 * summaries, and to show error toasts.
 */
package unnamed;

public interface PrivateCloudView extends MvpView {
    void setAccountSummary(int textResId);

    void setDeviceStorageSummary(String summary);

    void setAutoBackupChecked(boolean isAutoBackup);

    void showToast(String message);

    void setBackupWifiChecked(boolean isBackupWifi);

    void setCloudStorageSummary(String summary);

    void setCloudPendingSummary(String summary);
}
