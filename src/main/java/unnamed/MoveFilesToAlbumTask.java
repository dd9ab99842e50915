/*
 * Moves the files whose ids are listed from one album to another. runMoveFiles first moves them in
 * the cached album list and saves each file's meta. It then updates the album list on disk, posts
 * ContentChangedEvent and starts SyncFileService. The disk update runs even when the cache holds
 * no list or lacks either album, and the result is always true.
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
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/** Move selected files to the destination album */

public class MoveFilesToAlbumTask extends ApiTask {

    private String sourceAlbumId;
    private String targetAlbumId;
    private List<String> fileIds;

    public MoveFilesToAlbumTask(String sourceAlbumId, String targetAlbumId, List<String> fileIds) {
        super(Boolean.class);
        this.sourceAlbumId = sourceAlbumId;
        this.targetAlbumId = targetAlbumId;
        this.fileIds = fileIds;
    }

    @Override
    protected Object compute() throws Exception {
        return runMoveFiles();
    }

    protected Boolean runMoveFiles() throws Exception {
        BaseApplication application = SecureApp.getInstance();
        findAlbumsAndMove(application);
        updateAlbumPair(application);

        // Posted on the default EventBus after both the cache and the disk are updated, so
        // subscribers see the finished move.
        EventBus.getDefault().post(new MoveFilesToAlbumTask.ContentChangedEvent(true));

        SyncFileService.start(application);
        return true;
    }

    private void findAlbumsAndMove(Context c) throws MetaFileException {
        MetaAlbum fromAlbum = null;
        MetaAlbum toAlbum = null;
        // Only the cached list is searched; when nothing is cached, no file meta is changed.
        MetaAlbumList albums = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);

        if (albums != null) {
            for (MetaAlbum a : albums) {
                if (TextUtils.equals(a.id, sourceAlbumId)) {
                    fromAlbum = a;
                }

                if (TextUtils.equals(a.id, targetAlbumId)) {
                    toAlbum = a;
                }
            }

            if (fromAlbum != null && toAlbum != null) {
                moveMatchingFiles(c, fromAlbum, toAlbum);
            }
        }
    }

    /**
     * Reads a fresh list from disk and saves it whole. When any requested id equals the disk
     * source's coverPhotoId, that cover is cleared.
     */
    private void updateAlbumPair(Context c) throws MetaAlbumException {
        final MetaAlbumList albumList = new MetaAlbumList();
        final AlbumPair albumPair = AlbumPairFinder.findAlbumPair(c, albumList, sourceAlbumId, targetAlbumId);
        if (albumPair.isComplete()) {
            for (String id : fileIds) {
                if (TextUtils.equals(albumPair.first.coverPhotoId, id)) {
                    albumPair.first.coverPhotoId = null;
                    albumPair.first.changeHash();
                }
            }
            albumPair.first.changeContent();
            albumPair.second.changeContent();
            MetaAlbumList.saveToMetaFile(c, albumList);
        }
    }

    private void moveMatchingFiles(Context c, MetaAlbum source, MetaAlbum target) throws MetaFileException {
        // A working copy, so ids can be crossed off without changing the fileIds field.
        List<String> filesToMove = new ArrayList<>(fileIds);
        Collections.copy(filesToMove, fileIds);

        Iterator<MetaFile> iterator = source.fileList.iterator();
        while (iterator.hasNext()) {
            MetaFile file = iterator.next();
            // remove returns true only for a still-pending id, so each requested id moves at most
            // one file, and ids not found in the source are ignored.
            if (filesToMove.remove(file.id)) {
                if (TextUtils.equals(source.coverPhotoId, file.id)) {
                    source.coverPhotoId = null;
                    source.changeHash();
                }
                target.fileList.add(file);
                // targetAlbumId equals target.id here, since target was matched by that id.
                file.albumId = targetAlbumId;
                file.changeHash();
                file.saveToMetaFile(c);
                // Removing through the iterator lets the source list shrink during the scan.
                iterator.remove();

                if (filesToMove.isEmpty()) {
                    break;
                }
            }
        }

        source.changeContent();
        target.changeContent();
    }

    /**
     * EventBus message telling listeners whether album content changed; this task always sends
     * true.
     */
    public static class ContentChangedEvent {
        public final boolean changed;

        public ContentChangedEvent(boolean changed) {
            this.changed = changed;
        }
    }
}
