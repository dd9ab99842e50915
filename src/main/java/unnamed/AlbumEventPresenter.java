package unnamed;

import com.belrelix.securedocs.core.mvp.MVPActivity;

import org.greenrobot.eventbus.EventBus;

public class AlbumEventPresenter extends BasePresenter<AlbumView> {

    public static class AlbumNameEvent {

        public final String name;

        public AlbumNameEvent(String name) {
            this.name = name;
        }

    }

    public AlbumEventPresenter(MVPActivity context) {
        super(context);
    }

    /**
     * Posts to the default bus. Subscribers receive the name unchanged, including null.
     */
    public void postAlbumName(String name) {
        EventBus.getDefault().post(new AlbumNameEvent(name));
    }

}
