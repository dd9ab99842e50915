package unnamed;

/**
 * The request code passed to showErrorDialog is 101 or 102 from MainPresenter.
 */
public interface MainView extends MvpView {
    void showErrorDialog(String title, String message, int requestCode);

    void showRateDialog(String title, String message, String positive, String negative);

    void setAdsVisible(boolean visible);

    void showAd();
}
