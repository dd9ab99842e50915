/*
 * Copies an album's or a file's settings into public fields and serialises them with Gson as
 * snake_case JSON, so sortOrder becomes sort_order. The album constructor fills every field. The
 * file constructor sets only isFake and sortOrder and leaves the rest at their defaults.
 */
package unnamed;

import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaFile;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

/**
 * The extra info that an album or a file carries on the backend, as JSON text.
 */
public class AlbumMetadata {
    public String password;
    public boolean isTrash;
    public String isFake;
    public String coverPhoto;
    public boolean isHide;
    public int albumType;
    public long sortOrder;

    public AlbumMetadata(MetaAlbum album) {
        password = album.password;
        isTrash = album.isTrash;
        // isFake is sent as text such as "true", not as a JSON boolean.
        isFake = String.valueOf(album.isFake);
        coverPhoto = album.coverPhotoId;
        isHide = album.isHide;
        // Cover types are numbered from 1, so the first enum constant becomes 1.
        albumType = album.coverType.ordinal() + 1;
        sortOrder = album.order;
    }

    public AlbumMetadata(MetaFile file) {
        isFake = String.valueOf(file.isFake);
        sortOrder = file.order;
    }

    @Override
    public String toString() {
        // Gson leaves out null fields by default, so a file's JSON has no password or cover_photo
        // entry.
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().toJson(this);
    }
}
