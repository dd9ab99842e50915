/*
 * Moves every file of one album into another, using the album list from LoadAlbumsFilteredTask.
 * runMerge merges those loaded objects and saves each moved file's meta as it goes. It then
 * rewrites the on-disk album list only when the source's cover file was moved. The result is
 * always true, and failures come out as exceptions.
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

public class MergeAlbumsTask extends ApiTask {

    private String sourceAlbumId;
    private String targetAlbumId;

    public MergeAlbumsTask(String sourceAlbumId, String targetAlbumId) {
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
        boolean coverChanged = mergeLoadedAlbums(application);
        // coverChanged is the value returned by moveFiles, so the disk pair is updated only when a
        // moved file matched the source's coverFileId.
        if (coverChanged) updateAlbumPair(application);
        return true;
    }

    private boolean mergeLoadedAlbums(Context c) throws AlbumLoadException {
        try {
            // mergeAlbums runs inside the try, so a MetaFileException from saving a moved file is
            // also rethrown as AlbumLoadException.
            return mergeAlbums(c, new LoadAlbumsFilteredTask(true).loadDataFromNetwork());
        } catch (Exception e) {
            throw new AlbumLoadException(e);
        }
    }

    /**
     * Returns false without moving anything when the list is null or either id is absent;
     * otherwise it returns the cover flag from moveFiles.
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

                if (fromAlbum != null && toAlbum != null) {
                    return moveFiles(c, fromAlbum, toAlbum);
                }
            }
        }

        return false;
    }

    /**
     * Reads a separate list from disk, clears the source cover there and saves the whole list;
     * nothing is written when either album is missing from the disk copy.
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
     * Appends the source files to target in their current order; the clear happens after the loop
     * so the for-each never walks a list that is being emptied.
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
            // Each file's meta is saved before the next file is moved, so an exception part-way
            // leaves the earlier files already saved under the target.
            file.changeHash();
            file.saveToMetaFile(c);
        }
        source.fileList.clear();
        source.changeContent();
        target.changeContent();

        return coverWasChanged;
    }
}
