/*
 * Looks the album up in the cached list, moves its files to the trash by running MoveToTrashTask
 * inline, flags the matching entry in the meta file and saves it, then drops the album from the
 * cache. The event is posted and the sync service started whether or not the album was found.
 */
package unnamed;

import android.text.TextUtils;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes an album for a premium user: its files move to the trash first (as MoveToTrashTask moves
 * them), then the album leaves the cached list and is marked deleted in the meta file.
 */
public class DeleteAlbumRequest extends ApiTask<Boolean> {

    /**
     * Carries no data, not even the album ID.
     */
    public static class DeleteAlbumEvent {
    }

    private final String albumId;

    public DeleteAlbumRequest(String albumId) {
        super(Boolean.class);
        this.albumId = albumId;
    }

    @Override
    protected Boolean compute() throws Exception {
        BaseApplication context = SecureApp.getInstance();
        MetaAlbumList cached = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
        MetaAlbum cachedAlbum = null;
        if (cached != null) {
            for (MetaAlbum album : cached) {
                if (TextUtils.equals(album.id, albumId)) {
                    cachedAlbum = album;
                    break;
                }
            }
        }

        if (cachedAlbum != null && !cachedAlbum.fileList.isEmpty()) {
            List<String> fileIds = new ArrayList<>();
            for (MetaFile file : cachedAlbum.fileList) {
                fileIds.add(file.id);
            }
            // Called directly, so the move has finished before the meta file is read below.
            new MoveToTrashTask(albumId, fileIds).loadDataFromNetwork();
        }

        // Read fresh from the meta file rather than from the cache, so the flag is set even when
        // the album was not cached.
        MetaAlbumList albums = new MetaAlbumList();
        MetaAlbumList.readMetaFile(context, albums);
        for (MetaAlbum album : albums) {
            if (TextUtils.equals(album.id, albumId)) {
                // Kept in the file with the deleted flag, as DeleteAlbumTask keeps it.
                album.isDeleted = true;
            }
        }
        MetaAlbumList.saveToMetaFile(context, albums);
        if (cachedAlbum != null) {
            cached.remove(cachedAlbum);
        }

        EventBus.getDefault().post(new DeleteAlbumEvent());
        SyncFileService.start(context);
        // True only if the album was in the cache; when it was not, its files were not trashed,
        // yet it was still flagged in the meta file.
        return cachedAlbum != null;
    }
}
