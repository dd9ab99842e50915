/*
 * Strips the password from every album, both in the meta file and in the cached list, then posts a
 * PasswordsClearedEvent and starts a sync. Albums cleared in the file also lose their preference
 * entry under the album id. The task always returns true; the flag only decides whether anything
 * is saved and announced.
 */
package unnamed;

import android.text.TextUtils;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;

import org.greenrobot.eventbus.EventBus;

public class ClearAllPasswordsTask extends ApiTask {

    public static class PasswordsClearedEvent {

    }

    /**
     * <p>Public constructor.</p>
     */
    public ClearAllPasswordsTask() {
        super(Boolean.class);
    }

    protected Boolean clearAllPasswords() throws Exception {
        BaseApplication context = SecureApp.getInstance();
        boolean hasMetaFileChanged = false;
        MetaAlbumList metaAlbumList = new MetaAlbumList();
        MetaAlbumList.readMetaFile(context, metaAlbumList);
        for (MetaAlbum metaAlbum : metaAlbumList) {
            if (!TextUtils.isEmpty(metaAlbum.password)) {
                metaAlbum.password = null;
                SecureApp.getPreferences().removePreference(metaAlbum.id);
                metaAlbum.changeHash();
                hasMetaFileChanged = true;
            }
        }
        // The file is rewritten only if at least one album in it had a password.
        if (hasMetaFileChanged) {
            MetaAlbumList.saveToMetaFile(context, metaAlbumList);
        }

        MetaAlbumList sharedMetaAlbumList = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
        if (sharedMetaAlbumList != null) {
            for (MetaAlbum metaAlbum : sharedMetaAlbumList) {
                if (!TextUtils.isEmpty(metaAlbum.password)) {
                    // Cached albums get a new hash, but preference entries are removed only in the
                    // file pass.
                    metaAlbum.password = null;
                    metaAlbum.changeHash();
                    // Sharing one flag means a password found only in the cache still posts the
                    // event and starts a sync, though nothing is saved.
                    hasMetaFileChanged = true;
                }
            }
        }
        if (hasMetaFileChanged) {
            EventBus.getDefault().post(new PasswordsClearedEvent());
            SyncFileService.start(context);
        }
        return true;
    }

    @Override
    protected Object compute() throws Exception {
        return clearAllPasswords();
    }

}
