/*
 * Holds two albums found by id; isComplete reports whether both were found.
 */
package unnamed;

import com.belrelix.securedocs.core.model.MetaAlbum;

public class AlbumPair {
    public MetaAlbum first;
    public MetaAlbum second;

    public boolean isComplete() {
        return first != null && second != null;
    }
}
