/*
 * Finds two albums by id in the album list stored on disk.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.exception.MetaAlbumException;

public class AlbumPairFinder {

    public static AlbumPair findAlbumPair(Context c, MetaAlbumList list, String firstId, String secondId) throws MetaAlbumException {
        // Fills the caller's list in place, so edits to the returned albums are saved by passing
        // that same list to saveToMetaFile.
        MetaAlbumList.readMetaFile(c, list);
        AlbumPair albumPair = new AlbumPair();
        for (MetaAlbum a : list) {
            if (TextUtils.equals(a.id, firstId)) {
                albumPair.first = a;
            }
            // These are separate ifs, so equal ids put one album in both slots.
            if (TextUtils.equals(a.id, secondId)) {
                albumPair.second = a;
            }
            if (albumPair.isComplete()) break;
        }
        return albumPair;
    }
}
