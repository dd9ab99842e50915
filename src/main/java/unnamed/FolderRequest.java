/*
 * Copies a MetaAlbum into a request body once, at construction. Every field is final, so an album
 * that changes later needs a new request.
 */
package unnamed;

import com.belrelix.securedocs.core.model.MetaAlbum;

/**
 * An album as the backend keeps it.
 */
public class FolderRequest {
    public final String name;
    public final String modified;
    public final String hash;
    public final String contentHash;
    public final boolean preinstalled;
    public final String extraInfo;

    public FolderRequest(MetaAlbum album) {
        name = album.title;
        // updatedTime is multiplied by 1000, so it is read as seconds: 90 becomes 90000 ms before
        // formatting with a literal Z suffix.
        modified = DateUtils2.formatDateWithPattern(album.updatedTime * 1000L, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        hash = album.hash;
        contentHash = album.contentHash;
        preinstalled = album.preinstalled;
        // The album's AlbumMetadata is turned into text through its toString.
        extraInfo = new AlbumMetadata(album).toString();
    }
}
