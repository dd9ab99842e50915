/*
 * Removes the password from one album without checking the old one: first on a copy read from the
 * meta file and saved back, then on the cached album list, after which a sync starts. Unlike
 * ChangeAlbumPasswordTask it leaves the preferences untouched.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.exception.MetaAlbumException;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;

public class ClearAlbumPasswordTask extends ApiTask {

    private String albumId;

    public ClearAlbumPasswordTask(String albumId) {
        super(Boolean.class);
        this.albumId = albumId;
    }

    protected Boolean clearPassword() throws Exception {
        BaseApplication context = SecureApp.getInstance();
        MetaAlbumList albums = new MetaAlbumList();
        MetaAlbumList.readMetaFile(context, albums);

        // Throws IllegalStateException when the id is not in the file, so the cache pass and the
        // sync are skipped; when it returns, the result is always true.
        boolean rv = clearPasswordById(context, albums, true);

        MetaAlbumList sharedMetaAlbumList = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
        // A null cache is skipped. An exception from this call comes after the meta file was
        // already saved, so it does not undo that write.
        if (sharedMetaAlbumList != null) {
            clearPasswordById(context, sharedMetaAlbumList, false);
        }

        SyncFileService.start(context);

        return rv;
    }

    private boolean clearPasswordById(Context context, MetaAlbumList albums, boolean request) throws MetaAlbumException {
        // Only the first matching album is changed, and the rehash and save happen only when
        // request is true.
        for (MetaAlbum album : albums) {
            if (TextUtils.equals(albumId, album.id)) {
                album.password = null;
                if (request) {
                    album.changeHash();
                    MetaAlbumList.saveToMetaFile(context, albums);
                }
                return true;
            }
        }
        // In the cache pass this also fires when the file held the album but the cached list does
        // not.
        throw new IllegalStateException("Could not find album");
    }

    @Override
    protected Object compute() throws Exception {
        return clearPassword();
    }

}
