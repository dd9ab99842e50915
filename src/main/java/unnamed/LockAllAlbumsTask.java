/*
 * Reads the album list from the meta file and, for every album whose password field is non-empty,
 * sets a boolean preference keyed by that album's id. compute only delegates to lockAlbums, so
 * both entry points behave the same.
 */
package unnamed;

import android.text.TextUtils;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.impl.SecureApp;

/**
 * Stores a true flag under each protected album's id in the secure preferences; the meta file is
 * not changed. The password tasks remove that flag.
 */
public class LockAllAlbumsTask extends ApiTask {

    public LockAllAlbumsTask() {
        super(Boolean.class);
    }

    protected Boolean lockAlbums() throws Exception {
        BaseApplication context = SecureApp.getInstance();
        SecurePreferences securePref = SecureApp.getPreferences();
        MetaAlbumList metaAlbumList = new MetaAlbumList();
        MetaAlbumList.readMetaFile(context, metaAlbumList);
        for (MetaAlbum metaAlbum : metaAlbumList) {
            // TextUtils.isEmpty treats null and an empty string alike, so albums with either are
            // skipped and get no flag.
            if (!TextUtils.isEmpty(metaAlbum.password)) {
                securePref.setBooleanPreference(metaAlbum.id, true);
            }
        }
        // Always true, even when no album is protected.
        return true;
    }

    @Override
    protected Object compute() throws Exception {
        return lockAlbums();
    }

}
