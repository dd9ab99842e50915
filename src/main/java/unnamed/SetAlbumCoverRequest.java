/*
 * Finds the album by id in the meta file, sets the cover id, refreshes its hash through changeHash
 * and saves. Only if that search found the album does it patch the cached list the same way. The
 * sync service starts in every case, and the result says whether the album was found.
 */
package unnamed;

import android.text.TextUtils;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;

/**
 * Sets an album's cover: a built-in cover's number, one of its files' ids, or null for none. The
 * meta file is saved first, then the cached album gets the same value.
 */
public class SetAlbumCoverRequest extends ApiTask<Boolean> {

    private final String albumId;
    private final String coverPhotoId;

    public SetAlbumCoverRequest(String albumId, String coverPhotoId) {
        super(Boolean.class);
        this.albumId = albumId;
        this.coverPhotoId = coverPhotoId;
    }

    @Override
    protected Boolean compute() throws Exception {
        BaseApplication context = SecureApp.getInstance();
        MetaAlbumList albums = new MetaAlbumList();
        MetaAlbumList.readMetaFile(context, albums);
        // The cache is touched only when found is true, so the cache and the file never differ
        // over an album that is missing on disk.
        boolean found = false;
        for (MetaAlbum album : albums) {
            if (TextUtils.equals(album.id, albumId)) {
                album.coverPhotoId = coverPhotoId;
                // changeHash runs before saving, so the stored record already carries the new
                // hash.
                album.changeHash();
                MetaAlbumList.saveToMetaFile(context, albums);
                found = true;
                break;
            }
        }

        MetaAlbumList cached = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
        if (found && cached != null) {
            // This loop has no break, so every cached album with that id is updated.
            for (MetaAlbum album : cached) {
                if (TextUtils.equals(album.id, albumId)) {
                    album.coverPhotoId = coverPhotoId;
                    album.changeHash();
                }
            }
        }

        SyncFileService.start(context);
        // False when the id is not in the meta file. A null albumId matches only an album whose id
        // is also null, because TextUtils.equals treats two nulls as equal.
        return found;
    }
}
