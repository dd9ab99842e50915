/*
 * Finds the trash album for the current real-or-fake mode, creating it if absent, then moves the
 * listed files from albumId into it through MoveFilesToAlbumTask.runMoveFiles, whose result
 * becomes the task's. findOrCreateTrash is static and synchronized, so two threads going through
 * this method cannot both create a trash album.
 */
package unnamed;

import android.content.Context;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.impl.SecureApp;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Moves files into the trash album, which is made the first time it is needed.
 */
public class MoveToTrashTask extends ApiTask<Boolean> {

    private final String albumId;
    private final List<String> fileIds;

    public MoveToTrashTask(String albumId, List<String> fileIds) {
        super(Boolean.class);
        this.albumId = albumId;
        this.fileIds = fileIds;
    }

    @Override
    protected Boolean compute() throws Exception {
        String trashId = findOrCreateTrash(SecureApp.getInstance());
        return new MoveFilesToAlbumTask(albumId, trashId, fileIds).runMoveFiles();
    }

    /**
     * The trash album of the current mode (real or fake). A new one is written to the meta file and
     * added to the cached list, where the move looks for it.
     */
    static synchronized String findOrCreateTrash(Context context) throws Exception {
        boolean isFake = SecureApp.getPreferences().isFakeUser();
        MetaAlbumList albums = new MetaAlbumList();
        MetaAlbumList.readMetaFile(context, albums);
        for (MetaAlbum album : albums) {
            // A deleted trash album, or one that belongs to the other mode, does not count, so the
            // fake user and the real user each get their own trash.
            if (album.isTrash && !album.isDeleted && album.isFake == isFake) {
                return album.id;
            }
        }

        // The id is a random upper-case UUID. The third argument is the list size plus one, so
        // with four albums already present the trash gets 5.
        MetaAlbum trash = new MetaAlbum(UUID.randomUUID().toString().toUpperCase(),
                context.getString(R.string.trash),
                albums.size() + 1,
                MetaAlbum.CoverType.TRASH_ALBUM,
                null,
                true,
                TimeSource.getInstance().currentTimeMillis() / 1000);
        // Both flags are set before saving, so the stored record matches the lookup above on the
        // next call and no second trash is made.
        trash.setIsTrash(true);
        trash.setIsFake(isFake);
        albums.add(trash);
        MetaAlbumList.saveToMetaFile(context, albums);

        // The cached list is changed in place and re-sorted, so anything holding it sees the trash
        // without a reload. When nothing is cached, only the meta file carries the new album.
        MetaAlbumList cached = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
        if (cached != null) {
            cached.add(trash);
            Collections.sort(cached);
        }
        return trash.id;
    }
}
