/*
 * Toggles an album's password. An album without one gets the given password stored encrypted, and
 * an album that has one loses it when the given password matches. The change is applied first to a
 * fresh copy read from the meta file, which is saved, then to the list cached under
 * LoadAlbumsTask.TAG, which is only edited in place. A sync starts afterwards, and the result
 * comes from the file copy alone.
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

public class ChangeAlbumPasswordTask extends ApiTask {

    /**
     * Matched against album ids, and also the key of the preference entry removed on each
     * successful change.
     */
    private String albumId;
    private String password;

    public ChangeAlbumPasswordTask(String albumId, String password) {
        super(Boolean.class);
        this.albumId = albumId;
        this.password = password;
    }

    protected Boolean changeAlbumPassword() throws Exception {

        BaseApplication context = SecureApp.getInstance();
        MetaAlbumList albums = new MetaAlbumList();
        MetaAlbumList.readMetaFile(context, albums);

        // Only this pass writes to disk, and its result is what the task returns, so an album
        // missing from the file yields false even if the cache holds it.
        boolean rv = findAndChangePassword(context, albums, true);

        MetaAlbumList sharedMetaAlbumList = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
        // The cached list may be null, in which case nothing happens here; the return value is
        // ignored.
        findAndChangePassword(context, sharedMetaAlbumList, false);

        SyncFileService.start(context);

        return rv;
    }

    private boolean findAndChangePassword(Context context, MetaAlbumList albums, boolean writeRequest) throws MetaAlbumException {
        boolean rv = false;
        // Null or empty lists fall through with false, and only the first album whose id matches
        // is changed.
        if (albums != null && !albums.isEmpty()) {
            for (MetaAlbum album : albums) {
                if (TextUtils.equals(albumId, album.id)) {
                    rv = applyPasswordChange(context, albums, album, writeRequest);
                    break;
                }
            }
        }
        return rv;
    }

    // Sets the password on an unprotected album, or removes it when the given one matches the current password
    private boolean applyPasswordChange(Context context, MetaAlbumList albums, MetaAlbum album, boolean writeRequest)
            throws MetaAlbumException {
        boolean rv;
        try {
            // A stored password is decrypted with the album id as the second argument, the same
            // value passed when a password is encrypted below.
            if (!TextUtils.isEmpty(album.password)) {
                String decryptedOldPassword = AesCrypto.decryptString(album.password, album.id);
                rv = clearPasswordIfMatches(context, album, albums, decryptedOldPassword, writeRequest);
            } else {
                album.password = AesCrypto.encryptString(password, album.id);
                // Drops the flag that LockAllAlbumsTask stores under the album id.
                SecureApp.getPreferences().removePreference(albumId);
                if (writeRequest) {
                    // The hash is refreshed and the file saved only on the writing pass.
                    album.changeHash();
                    MetaAlbumList.saveToMetaFile(context, albums);
                }
                rv = true;
            }
        } catch (MetaAlbumException | WrappedException e) {
            throw new MetaAlbumException(e);
        }
        return rv;
    }

    private boolean clearPasswordIfMatches(Context context, MetaAlbum album, MetaAlbumList albums, String oldPassword,
                                           boolean writeRequest) throws MetaAlbumException {
        // Returns false after clearing, so the task result is true when a password was set and
        // false when one was removed: with "abc" stored and "abc" given, the album ends
        // unprotected and the task returns false.
        if (TextUtils.equals(oldPassword, password)) {
            album.password = null;
            SecureApp.getPreferences().removePreference(albumId);
            if (writeRequest) {
                album.changeHash();
                MetaAlbumList.saveToMetaFile(context, albums);
            }
            return false;
        }
        // Nothing is saved or removed on a mismatch, and because the file pass runs first, the
        // cached list is not reached either.
        throw new IllegalStateException("Passwords doesn't match!");
    }

    @Override
    protected Object compute() throws Exception {
        return changeAlbumPassword();
    }

}
