/*
 * Presenter for the break-in alerts screen. On attach it checks premium status and the stored
 * alerts switch. Non-premium users get a premium prompt, while premium users with alerts on get
 * the photo list. That list is loaded in the background through the task manager unless a
 * non-empty list is already cached. The cache survives recreation through the saved instance
 * state, and the view's preview, delete, back and switch actions come back here.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belrelix.securedocs.core.model.AlertsFileList;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.settings.alerts.preview.AlertsPreviewActivity;

import java.io.File;

public class BreakinAlertsPresenter extends BasePresenter<BreakinAlertsView> implements Callback<AlertsFileList> {
    private AlertsFileList photoList;
    /**
     * Set when the view attaches and reused by setAlertsEnabled when alerts are switched off.
     */
    private boolean premium = false;

    public BreakinAlertsPresenter(MVPActivity activity) {
        super(activity);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the list saved by onSaveInstanceState under the same key, so loadAlerts can
            // show it without reloading if it is non-empty.
            photoList = (AlertsFileList) savedInstanceState.getSerializable("photo_list");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("photo_list", photoList);
    }

    @Override
    protected void onViewAttached() {
        premium = User.isPremium();
        if (premium) {
            if (SecureApp.getPreferences().isBreakInAlerts()) {
                getView().setAlertsEnabled(true);
                loadAlerts();
            } else {
                getView().setAlertsEnabled(false);
            }
        } else {
            showNonPremium();
        }
    }

    private void showNonPremium() {
        getView().showPremiumPrompt();
    }

    private void loadAlerts() {
        // A null or empty cache starts a fresh load; a non-empty one is shown straight away
        // through onSuccess.
        if (photoList != null && !photoList.isEmpty()) {
            onSuccess(photoList);
        } else {
            getTaskManager().execute(new AlertsFileLoader(), this);
        }
    }

    @Override
    public void onSuccess(AlertsFileList result) {
        photoList = result;
        getView().showAlerts(photoList);
    }

    @Override
    public void onError(ApiException exception) {
        // Shows the message of the exception's cause, not of the ApiException itself.
        getView().showError(exception.getCause().getLocalizedMessage());
    }

    public void openPreview(File file) {
        Intent intent = new Intent(getActivity(), AlertsPreviewActivity.class);
        // The receiving activity has to read the path under the image_path key.
        intent.putExtra("image_path", file.getPath());
        getActivity().startActivity(intent);
    }

    public void goBack() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    public void setAlertsEnabled(boolean enabled) {
        // The new state is stored first. Enabling then loads the list, and disabling updates the
        // view according to the premium status captured at attach.
        SecureApp.getPreferences().setBreakInAlerts(enabled);
        if (enabled) {
            loadAlerts();
        } else {
            if (premium) {
                getView().setPremiumActive(true);
            } else {
                showNonPremium();
            }
        }
    }

    public void deleteFile(File file) {
        Log.d(BreakinAlertsPresenter.class.getSimpleName(), file.toString());
        boolean result = file.delete();
        Log.d(BreakinAlertsPresenter.class.getSimpleName(), "Delete result = " + result);
        // The view is asked to refresh whether or not the delete succeeded; photoList is left as
        // it was.
        getView().refreshList();
    }
}
