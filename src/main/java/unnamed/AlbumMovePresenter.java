package unnamed;

import android.text.TextUtils;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.octo.android.robospice.persistence.DurationInMillis;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AlbumMovePresenter extends BasePresenter<AlbumMoveView> {
    String sourceAlbumId;

    private List<String> selectedIds;

    public AlbumMovePresenter(MVPActivity activity) {
        super(activity);
    }

    Callback<MetaAlbumList> loadCallback = new Callback<MetaAlbumList>() {
        @Override
        public void onSuccess(MetaAlbumList value) {
            onAlbumsLoaded(value);
        }

        @Override
        public void onError(ApiException e) {
            getView().showError(e.getLocalizedMessage());
        }
    };

    /**
     * Lists every album except the source and trash albums. Collections.copy throws if albumList
     * is shorter than albums.
     */
    public void onAlbumsLoaded(MetaAlbumList albums) {
        MetaAlbumList albumList = new MetaAlbumList(albums);
        Collections.copy(albumList, albums);
        Iterator<MetaAlbum> iterator = albumList.iterator();
        // Removing through the iterator avoids ConcurrentModificationException.
        while (iterator.hasNext()) {
            MetaAlbum item = iterator.next();
            if (TextUtils.equals(sourceAlbumId, item.id)) {
                iterator.remove();
            } else if (item.isTrash) {
                iterator.remove();
            }
        }
        getView().showAlbums(albumList);
    }

    Callback<Boolean> moveCallback = new Callback<Boolean>() {
        @Override
        public void onSuccess(Boolean value) {
            EventReporter.reportEvent("ShowAlbumItems",
                    "MoveToAnotherAlbum");
            getView().onMoved();
        }

        @Override
        public void onError(ApiException e) {
            getView().showError(e.getLocalizedMessage());
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events arrive only while the screen
        // is started.
        EventBus.getDefault().register(this);
        getTaskManager().execute(new LoadAlbumsTask(), LoadAlbumsTask.TAG, DurationInMillis.ALWAYS_RETURNED, loadCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(CreateAlbumTask.AlbumCreatedEvent event) {
        if (event.album != null) {
            moveTo(event.album.id);
        } else {
            getView().showError(getActivity().getString(R.string.create_album_error));
        }
    }

    public void setSourceAlbumId(String sourceAlbumId) {
        this.sourceAlbumId = sourceAlbumId;
    }

    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    /**
     * Uses the source id and selected ids set earlier, so both setters must run first.
     */
    public void moveTo(String destAlbumId) {
        getTaskManager().execute(new MoveFilesToAlbumTask(sourceAlbumId, destAlbumId, selectedIds), moveCallback);
    }
}
