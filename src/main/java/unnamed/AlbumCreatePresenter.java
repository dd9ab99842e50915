/*
 * createAlbum runs a CreateAlbumTask through the task manager, and one shared callback reports the
 * outcome. Success logs an event and tells the view; failure shows the message of the exception
 * the task threw.
 */
package unnamed;

import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.mvp.MVPActivity;

/**
 * Creates an album with the typed title. CreateAlbumTask refuses a blank or taken title with a
 * message, which the view shows.
 */
public class AlbumCreatePresenter extends BasePresenter<AlbumCreateView> {

    public AlbumCreatePresenter(MVPActivity activity) {
        super(activity);
    }

    private final Callback<MetaAlbum> createCallback = new Callback<MetaAlbum>() {
        @Override
        public void onSuccess(MetaAlbum album) {
            EventReporter.reportEvent("ShowAlbumItems", "CreateAlbum");
            // The view may be detached by the time the task finishes, and then the outcome is
            // simply dropped.
            if (getView() != null) getView().onAlbumCreated();
        }

        @Override
        public void onError(ApiException e) {
            if (getView() != null) getView().showError(e.getCause().getLocalizedMessage());
        }
    };

    public void createAlbum(String title) {
        getTaskManager().execute(new CreateAlbumTask(title), createCallback);
    }
}
