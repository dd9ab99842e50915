/*
 * Imports a list of Uris into one album and reports the outcome to the view, with the presenter
 * itself acting as the task callback. checkMetaFile separately reads the stored album metadata and
 * restarts the app at its splash screen in a new, cleared task when that metadata is empty or
 * unreadable.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.User;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.SecureApp;
import com.belrelix.securedocs.impl.inapp.InAppActivity;
import com.belrelix.securedocs.impl.splash.SplashActivity;
import com.octo.android.robospice.persistence.DurationInMillis;

import java.util.List;

public class ImportPresenter extends BasePresenter<ImportView>
        implements Callback<Boolean> {

    private final List<Uri> uris;
    private final String albumId;

    public ImportPresenter(MVPActivity activity, List<Uri> uris, String albumId) {
        super(activity);
        this.uris = uris;
        this.albumId = albumId;
    }

    public void importFiles() {
        getView().showProgress();
        getTaskManager().execute(new FileImportTask(uris, albumId), FileImportTask.TAG, DurationInMillis.ALWAYS_EXPIRED, this);
    }

    @Override
    public void onSuccess(Boolean result) {
        // The in-app purchase screen opens only after a successful import by a non-premium user,
        // and only when more than 4 hours (14,400,000 ms) have passed since it was last shown.
        if (result && !User.isPremium() &&
                System.currentTimeMillis() - SecureApp.getInstance().getLastInAppShownTime() > 4 * DateUtils.HOUR_IN_MILLIS) {
            getActivity().startActivity(InAppActivity.newIntent(getActivity()));
        }
        getView().showMessage(
                getActivity().getString(result ? R.string.importing_success : R.string
                        .importing_failed));
        // Success sets progress to -1 and failure to 0.
        getView().setProgressValue(-1);
    }

    @Override
    public void onError(ApiException e) {
        getView().showMessage(getActivity().getString(R.string.importing_failed));
        getView().setProgressValue(0);
    }


    public void checkMetaFile(){
        MetaAlbumList list = new MetaAlbumList();

        try {
            MetaAlbumList.readMetaFile(getActivity(), list);
            if (list.isEmpty()) {
                openSplash();
                return;
            } else {
                // Analytics starts only when this activity is the root of its task.
                if(getActivity().isTaskRoot()) {
                    Analytics.start();
                }
            }
            getView().hideProgress();

        } catch (Exception e) {
            Log.e(ImportPresenter.class.getSimpleName(), e.getMessage(), e);
            openSplash();
        }

    }

    private void openSplash() {
        Intent intent = new Intent(getActivity(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
    }
}
