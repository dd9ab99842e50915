package unnamed;

/**
 * The int passed to showErrorDialog is a request code, 101 or 102 from MainPresenter.
 */
public interface MainView extends MvpView {
    void showErrorDialog(String title, String message, int i);

    void showRateDialog(String title, String message, String positive, String negative);

    void setAdsVisible(boolean visible);

    void showAd();
}
