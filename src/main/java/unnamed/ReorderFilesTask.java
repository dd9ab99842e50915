/*
 * Renumbers the given files' order so the first file in the list gets the highest value, saving
 * only files whose order changes. It then puts the same list into the cached album and starts
 * SyncFileService.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.MetaFileList;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;

/** Change order of files in album (if required) */

public class ReorderFilesTask extends ApiTask {

    private String albumId;
    private MetaFileList files;

    public ReorderFilesTask(String albumId, MetaFileList files) {
        super(Boolean.class);
        this.albumId = albumId;
        this.files = files;
    }

    @Override
    protected Object compute() throws Exception {
        return runReorder();
    }

    protected Boolean runReorder() throws Exception {
        BaseApplication application = SecureApp.getInstance();
        try {
            int size = files.size();
            for (int i = 0; i < size; i++) {
                MetaFile metaFile = files.get(i);
                // The order runs downward: with 3 files, indexes 0, 1 and 2 get orders 2, 1 and 0.
                int nextOrder = size - 1 - i;
                if (metaFile.order != nextOrder) {
                    metaFile.order = nextOrder;
                    metaFile.changeHash();
                    metaFile.saveToMetaFile(application);
                }
            }
        } catch(Exception e) {
            Log.e(ReorderFilesTask.class.getSimpleName(), e.getMessage(), e);
        }
        MetaAlbumList cache = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
        if (cache != null) {
            for (MetaAlbum a : cache) {
                if (TextUtils.equals(albumId, a.id)) {
                    // The cached album takes the given list itself, whose order fields already
                    // hold the new values even where saving failed.
                    a.fileList.clear();
                    a.fileList.addAll(files);
                    break;
                }
            }
        }
        SyncFileService.start(application);
        return true;
    }
}
