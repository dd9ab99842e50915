/*
 * Calls BreakinAlertsPresenter makes to show alerts, errors, the switch state, premium status and
 * list refreshes.
 */
package unnamed;

import com.belrelix.securedocs.core.model.AlertsFileList;

public interface BreakinAlertsView extends MvpView {
    void showAlerts(AlertsFileList files);

    void showError(String message);

    void setAlertsEnabled(boolean enabled);

    void setPremiumActive(boolean active);

    void showPremiumPrompt();

    void refreshList();
}
