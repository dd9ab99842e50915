package unnamed;

import com.belrelix.securedocs.core.mvp.MVPActivity;

import org.greenrobot.eventbus.EventBus;

public class AlbumEventPresenter extends BasePresenter<AlbumView> {

    public static class AlbumOpenedEvent {

        public final String albumId;

        public AlbumOpenedEvent(String albumId) {
            this.albumId = albumId;
        }

    }

    public AlbumEventPresenter(MVPActivity context) {
        super(context);
    }

    /**
     * Posts to the default bus. Subscribers receive albumId unchanged, including null.
     */
    public void postAlbumOpened(String albumId) {
        EventBus.getDefault().post(new AlbumOpenedEvent(albumId));
    }

}
