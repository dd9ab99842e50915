/*
 * Works on a copy of the ids. Each id's meta record is looked up in the album and, if found, its
 * data is deleted and the record marked deleted. Then the same ids are dropped from the cached
 * album's file list, the album is marked changed both in the cache and in the meta file, and the
 * sync service is started.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Deletes files of an album for good: their data is removed, their records are marked deleted and
 * they leave the cached album.
 */
public class RemoveFilesTask extends ApiTask<Boolean> {

    protected final String albumId;
    private final List<String> fileIds;

    public RemoveFilesTask(String albumId, List<String> fileIds) {
        super(Boolean.class);
        this.albumId = albumId;
        this.fileIds = fileIds;
    }

    @Override
    protected Boolean compute() throws Exception {
        // The copy keeps the loop and the contains checks stable even if the caller later changes
        // its list.
        return removeFiles(new ArrayList<>(fileIds));
    }

    protected Boolean removeFiles(List<String> ids) throws Exception {
        Context context = SecureApp.getInstance();
        for (String id : ids) {
            MetaFile file = MetaFile.getMetaFromId(context, id, albumId);
            // Ids with no record in this album are skipped without error.
            if (file != null) {
                MetaFileUtils.deleteFile(context, file);
            }
        }

        MetaAlbumList albums = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
        if (albums != null) {
            for (MetaAlbum album : albums) {
                if (TextUtils.equals(album.id, albumId)) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that removing from the list inside a for-each would raise.
                    Iterator<MetaFile> iterator = album.fileList.iterator();
                    while (iterator.hasNext()) {
                        if (ids.contains(iterator.next().id)) {
                            iterator.remove();
                        }
                    }
                    album.changeContent();
                    break;
                }
            }
        }

        // The album list is read again from disk because the cache may be empty. It is saved only
        // when the album is found, so an unknown albumId leaves the meta file untouched.
        MetaAlbumList list = new MetaAlbumList();
        MetaAlbumList.readMetaFile(context, list);
        for (MetaAlbum album : list) {
            if (TextUtils.equals(album.id, albumId)) {
                album.changeContent();
                MetaAlbumList.saveToMetaFile(context, list);
                break;
            }
        }

        SyncFileService.start(context);
        // Returns true even when none of the ids matched a record.
        return true;
    }
}
