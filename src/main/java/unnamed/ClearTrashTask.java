/*
 * Collects the file IDs of the album with the given ID, from the cached album list or a fresh
 * load, and hands them to RemoveFilesTask's removeFiles.
 */
package unnamed;

import android.text.TextUtils;

import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.impl.SecureApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes every file of the trash album for good.
 */
public class ClearTrashTask extends RemoveFilesTask {

    public ClearTrashTask(String albumId) {
        // compute builds its own ID list, so no files are passed here.
        super(albumId, new ArrayList<>());
    }

    @Override
    protected Boolean compute() throws Exception {
        MetaAlbumList albums = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
        if (albums == null) {
            albums = new LoadAlbumsTask().loadAlbums();
        }
        List<String> ids = new ArrayList<>();
        // The first match ends the search; if no album matches, ids stays empty and removeFiles
        // gets an empty list.
        for (MetaAlbum album : albums) {
            if (TextUtils.equals(album.id, albumId)) {
                for (MetaFile file : album.fileList) {
                    ids.add(file.id);
                }
                break;
            }
        }
        return removeFiles(ids);
    }
}
