/*
 * Moves every file of one album into another, working on the album list held in the app cache.
 * runMerge merges those objects and saves each moved file's meta. It rewrites the on-disk album
 * list only when the source's cover file was among the moved files. The result is always true, and
 * failures while loading or moving come out as AlbumLoadException.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.exception.MetaAlbumException;
import com.belrelix.securedocs.core.model.exception.MetaFileException;
import com.belrelix.securedocs.impl.SecureApp;

/** Merge cached albums background operation */

public class MergeCachedAlbumsTask extends ApiTask {

    private String sourceAlbumId;
    private String targetAlbumId;

    public MergeCachedAlbumsTask(String sourceAlbumId, String targetAlbumId) {
        super(Boolean.class);
        this.sourceAlbumId = sourceAlbumId;
        this.targetAlbumId = targetAlbumId;
    }

    @Override
    protected Object compute() throws Exception {
        return runMerge();
    }

    protected Boolean runMerge() throws Exception {
        BaseApplication application = SecureApp.getInstance();
        boolean coverChanged = mergeFromCache(application);
        // coverChanged is the value from moveFiles, so the disk pair is updated only when a moved
        // file matched the source's coverFileId.
        if (coverChanged) updateAlbumPair(application);
        return true;
    }

    private boolean mergeFromCache(Context c) throws AlbumLoadException {
        try {
            // The cached list is keyed by LoadAlbumsTask.TAG, the same key the other tasks here
            // use to read the cached albums.
            final MetaAlbumList cache = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
            // Prefers the cached list, so the cached MetaAlbum objects are changed in place. The
            // list comes from LoadAlbumsTask only when nothing is cached.
            return mergeAlbums(c, cache != null ? cache : new LoadAlbumsTask().loadDataFromNetwork());
        } catch (Exception e) {
            // This also catches MetaFileException from moveFiles, since mergeAlbums runs inside
            // the try.
            throw new AlbumLoadException(e);
        }
    }

    /**
     * Returns false with nothing moved when the list is null or either id is absent; otherwise it
     * returns the cover flag from moveFiles.
     */
    private boolean mergeAlbums(Context c, MetaAlbumList albums) throws MetaFileException {
        if (albums != null) {
            MetaAlbum fromAlbum = null;
            MetaAlbum toAlbum = null;

            for (MetaAlbum a : albums) {
                if (TextUtils.equals(a.id, sourceAlbumId)) {
                    fromAlbum = a;
                }

                if (TextUtils.equals(a.id, targetAlbumId)) {
                    toAlbum = a;
                }

                // Checked for each entry, so moving starts as soon as both albums have been seen
                // and the remaining entries are skipped.
                if (fromAlbum != null && toAlbum != null) {
                    return moveFiles(c, fromAlbum, toAlbum);
                }
            }
        }

        return false;
    }

    /**
     * Edits a separate list read from disk and saves all of it, so the cover change persists;
     * nothing is written when either album is missing on disk.
     */
    private void updateAlbumPair(Context c) throws MetaAlbumException {
        final MetaAlbumList albumList = new MetaAlbumList();
        final AlbumPair albumPair = AlbumPairFinder.findAlbumPair(c, albumList, sourceAlbumId, targetAlbumId);
        if (albumPair.isComplete()) {
            albumPair.first.coverPhotoId = null;
            albumPair.first.changeHash();
            albumPair.first.changeContent();
            albumPair.second.changeContent();
            MetaAlbumList.saveToMetaFile(c, albumList);
        }
    }

    /**
     * Each file is appended to target, pointed at target.id, rehashed and saved before the next
     * one. The source list is emptied only after the loop, so the for-each never walks a list
     * being cleared.
     */
    private boolean moveFiles(Context c, MetaAlbum source, MetaAlbum target) throws MetaFileException {
        boolean coverWasChanged = false;
        for (MetaFile file : source.fileList) {
            if (TextUtils.equals(source.coverFileId, file.id)) {
                source.coverPhotoId = null;
                source.changeHash();
                coverWasChanged = true;
            }
            target.fileList.add(file);
            file.albumId = target.id;
            file.changeHash();
            file.saveToMetaFile(c);
        }
        source.fileList.clear();
        source.changeContent();
        target.changeContent();

        return coverWasChanged;
    }
}
