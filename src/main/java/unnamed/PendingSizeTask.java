/*
 * Sums originalFileSize over every file whose status is DIRTY or IN_PROGRESS, across the albums
 * from LoadAlbumsFilteredTask, and returns the total in bytes. The isDeleted flag plays no part
 * here.
 */
package unnamed;

import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;

import java.util.Iterator;

public class PendingSizeTask extends ApiTask<Long> {
    public PendingSizeTask() {
        super(Long.class);
    }

    @Override
    protected Long compute() throws Exception {
        return sumPendingSize();
    }

    protected Long sumPendingSize() throws Exception {
        MetaAlbumList metaAlbums = new LoadAlbumsFilteredTask().loadDataFromNetwork();

        long pending = 0;
        MetaFile file;
        for (MetaAlbum album: metaAlbums) {
            for(Iterator<MetaFile> iter = album.fileList.iterator(); iter.hasNext();) {
                file = iter.next();
                // Files of 100 bytes (DIRTY), 200 bytes (IN_PROGRESS) and 300 bytes in any other
                // status give 300.
                if((file.status == MetaFile.SyncStatus.DIRTY) || (file.status == MetaFile.SyncStatus.IN_PROGRESS)) {
                    pending += file.originalFileSize;
                }
            }
        }
        return pending;
    }
}
