/*
 * Sums the original sizes of files held locally: it loads the album list through
 * LoadAlbumsFilteredTask, walks every file of every album, and adds originalFileSize for each file
 * that is not deleted and whose status is not NOT_DOWNLOADED, returning the total in bytes.
 */
package unnamed;

import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;

import java.util.Iterator;

public class ActiveSizeTask extends ApiTask<Long> {
    public ActiveSizeTask() {
        super(Long.class);
    }

    @Override
    protected Long compute() throws Exception {
        return sumNonDeletedSize();
    }

    protected Long sumNonDeletedSize() throws Exception {
        MetaAlbumList metaAlbums = new LoadAlbumsFilteredTask().loadDataFromNetwork();

        long active = 0;
        MetaFile file;
        for (MetaAlbum album: metaAlbums) {
            for(Iterator<MetaFile> iter = album.fileList.iterator(); iter.hasNext();) {
                file = iter.next();
                // Both conditions must hold: a 2000-byte IN_PROGRESS file adds 2000, but the same
                // file marked deleted adds 0.
                if(!file.isDeleted && (file.status != MetaFile.SyncStatus.NOT_DOWNLOADED)) {
                    active += file.originalFileSize;
                }
            }
        }
        return active;
    }
}
