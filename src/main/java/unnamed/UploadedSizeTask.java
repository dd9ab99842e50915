/*
 * Sums originalFileSize over files whose status is anything other than DIRTY, IN_PROGRESS or
 * NOT_DOWNLOADED, across the albums from LoadAlbumsFilteredTask, and returns bytes; isDeleted
 * plays no part.
 */
package unnamed;

import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;

import java.util.Iterator;

public class UploadedSizeTask extends ApiTask<Long> {
    public UploadedSizeTask() {
        super(Long.class);
    }

    @Override
    protected Long compute() throws Exception {
        return sumUploadedSize();
    }

    protected Long sumUploadedSize() throws Exception {
        MetaAlbumList metaAlbums = new LoadAlbumsFilteredTask().loadDataFromNetwork();

        long uploaded = 0;
        MetaFile file;
        for (MetaAlbum album: metaAlbums) {
            for(Iterator<MetaFile> iter = album.fileList.iterator(); iter.hasNext();) {
                file = iter.next();
                // This excludes exactly the statuses PendingSizeTask counts plus NOT_DOWNLOADED,
                // so for the same album list no file adds to both totals.
                if((file.status != MetaFile.SyncStatus.DIRTY) && (file.status != MetaFile.SyncStatus.IN_PROGRESS) && (file.status != MetaFile.SyncStatus.NOT_DOWNLOADED)) {
                    uploaded += file.originalFileSize;
                }
            }
        }
        return uploaded;
    }
}
