/*
 * Restores stored files to public storage. For each id with a directory under
 * FileUtils.getFilesDir, restoreFiles reads its meta and decrypts the stored content into
 * DCIM/public or Documents/public. It then deletes the stored copies, flags the meta deleted,
 * marks the owning album changed in cache and on disk, and asks the media scanner to index the new
 * file. Afterwards the ids are dropped from the cached album and SyncFileService is started.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.belrelix.securedocs.core.application.BaseApplication;
import com.belrelix.securedocs.core.model.MetaAlbum;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.exception.MetaAlbumException;
import com.belrelix.securedocs.core.model.exception.MetaFileException;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class RestoreFilesTask extends ApiTask {

    private String albumId;
    private List<String> fileIds;

    public RestoreFilesTask(String albumId, List<String> fileIds) {
        super(Boolean.class);
        this.albumId = albumId;
        this.fileIds = fileIds;
    }

    @Override
    protected Object compute() throws Exception {
        return restoreFiles();
    }

    protected Boolean restoreFiles() throws Exception {
        BaseApplication application = SecureApp.getInstance();
        File filesDir = FileUtils.getFilesDir(application);

        for (String id : fileIds) {
            File fileDir = new File(filesDir + File.separator + id);
            // Ids without a directory are skipped, though removeRestoredFromAlbum still drops them
            // from the cached album.
            if (fileDir.exists()) {
                MetaFile metaFile = MetaFile.readFromMetaFile(new File(fileDir + File.separator + "meta"));
                File publicFile = getPublicFile(metaFile);

                // Decryption comes before deletion, so if it throws FileCopyException the task
                // stops with the stored copies still in place.
                decryptFile(fileDir, publicFile);
                deleteFiles(application, metaFile);
                MetaAlbumList albums = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);
                if (albums != null) {
                    updateAlbumContent(albums, metaFile);
                }
                // The album is marked changed once per restored file, and each time the whole list
                // is reread and saved on disk.
                updateAlbumOnDisk(application, metaFile);
                scanMediaFile(application, publicFile);
            }
        }

        // True only when the album with albumId is in the cache; a missing cache gives false even
        // if files were restored.
        boolean result = removeRestoredFromAlbum();
        SyncFileService.start(application);
        return result;
    }

    private void scanMediaFile(final Context c, final File file) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(Uri.fromFile(file));
        c.sendBroadcast(scanFileIntent);

    }

    private File getPublicFile(MetaFile file) {
        File path = Environment.getExternalStorageDirectory();
        File dirPath;
        // Images and videos go under DCIM, and every other type goes under Documents.
        if (file.type == MetaFile.Type.IMAGE || file.type == MetaFile.Type.VIDEO) {
            dirPath = new File(path + File.separator + "DCIM" + File.separator + "public");
        } else {
            dirPath = new File(path + File.separator + "Documents" + File.separator + "public");
        }

        // Creates the missing levels too (DCIM or Documents may not exist yet).
        if (!dirPath.exists()) dirPath.mkdirs();

        return new File(dirPath + File.separator + file.fileName);
    }

    public static void decryptFile(final File src, final File dest) throws FileCopyException {

        try {
            // When src is a directory, the encrypted content is read from its child named 0;
            // otherwise src itself is read.
            final FileInputStream fis =
                    src.isDirectory() ?
                            new FileInputStream(new File(src + File.separator + "0")) :
                            new FileInputStream(src);
            copyStream(new CipherInputStream(fis, AesCrypto.createCipher(Cipher.DECRYPT_MODE)),
                    new FileOutputStream(dest));

        } catch (IOException | WrappedException e) {
            throw new FileCopyException(e);
        }

    }

    public static void copyStream(CipherInputStream is, OutputStream os) throws IOException {

        try {
            final byte[] read = new byte[32768];

            int bytes;
            // CipherInputStream.read may fill less than the buffer, so only the counted bytes are
            // written; the loop ends when read returns -1 or 0.
            while ((bytes = is.read(read)) > 0) {
                os.write(read, 0, bytes);
            }
        } catch (IOException e) {
            Log.e(RestoreFilesTask.class.getSimpleName(), e.getMessage(), e);
            // The failure is logged here and rethrown wrapped, so decryptFile still reports it as
            // FileCopyException.
            throw new IOException(e);
        } finally {
            os.close();
            is.close();
        }
    }

    /**
     * Removes the original, thumbnail and preview copies where they exist; the meta file itself is
     * kept and rewritten.
     */
    private void deleteFiles(Context c, MetaFile file) throws MetaFileException {
        File originalFile = new File(file.getOriginalPath(c));
        File miniatureFile = new File(file.getThumbnailPath(c));
        File previewFile = new File(file.getPreviewPath(c));

        boolean result = false;

        if (originalFile.exists()) {
            result = originalFile.delete();
        }
        if (miniatureFile.exists()) {
            result = miniatureFile.delete();
        }
        if (previewFile.exists()) {
            result = previewFile.delete();
        }

        // The logged result reflects only the last delete attempted, and it stays false when none
        // of the three files existed.
        Log.d(RestoreFilesTask.class.getSimpleName(), "Delete result = " + result);

        //set 'delete' flag for meta file
        file.isDeleted = true;
        file.saveToMetaFile(c);
    }

    /**
     * Only the first album with a matching id is marked; the cached list is not saved.
     */
    private void updateAlbumContent(MetaAlbumList albums, MetaFile file) {
        for (MetaAlbum album : albums) {
            if (TextUtils.equals(file.albumId, album.id)) {
                album.changeContent();
                break;
            }
        }
    }

    private void updateAlbumOnDisk(Context c, MetaFile file) throws MetaAlbumException {
        final MetaAlbumList list = new MetaAlbumList();
        MetaAlbumList.readMetaFile(c, list);
        for (MetaAlbum album : list) {
            if (TextUtils.equals(file.albumId, album.id)) {
                album.changeContent();
                MetaAlbumList.saveToMetaFile(c, list);
                break;
            }
        }
    }

    private boolean removeRestoredFromAlbum() {
        boolean result = false;
        MetaAlbumList albums = SecureApp.getInstance().getCachedResult(MetaAlbumList.class, LoadAlbumsTask.TAG);

        if (albums != null) {
            for (MetaAlbum a : albums) {
                if (TextUtils.equals(a.id, albumId)) {
                    removeFileIds(a);
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    private void removeFileIds(MetaAlbum album) {
        for (Iterator<MetaFile> it = album.fileList.iterator(); it.hasNext(); ) {
            MetaFile metaFile = it.next();
            // Removing from fileIds uses up the matched ids, so each id drops at most one file
            // from the album.
            if (fileIds.remove(metaFile.id)) {
                it.remove();
            }
        }
    }
}
