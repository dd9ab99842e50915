/*
 * Replaces a stored file's content with the file behind a content Uri. The source is encrypted
 * into the MetaFile's original path, derived images are removed, and the metadata is updated and
 * saved. Background sync and cache clearing are then started.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.service.ClearCacheService;
import com.belrelix.securedocs.core.service.SyncFileService;
import com.belrelix.securedocs.impl.SecureApp;

import java.io.File;
import java.io.FileInputStream;

public class ImportFileTask extends ApiTask<Boolean> {
    private MetaFile metaFile;
    private final Uri uri;

    public ImportFileTask(MetaFile metaFile, Uri uri) {
        super(Boolean.class);
        this.metaFile = metaFile;
        this.uri = uri;
    }

    @Override
    protected Boolean compute() throws Exception {
        return importFile();
    }

    protected Boolean importFile() throws Exception {
        Context context = SecureApp.getInstance();

        String path = FilePathResolver.getPath(context, uri);

        File file = new File(path);
        AesCrypto.encryptToFile(new FileInputStream(file), metaFile.getOriginalPath(context));

        // The preview and thumbnail were made from the old content, so they are deleted before the
        // content is marked changed.
        new File(metaFile.getPreviewPath(context)).delete();
        new File(metaFile.getThumbnailPath(context)).delete();
        // The recorded size is the length of the plaintext source, not of the encrypted file.
        metaFile.originalFileSize = file.length();
        metaFile.changeContent();
        metaFile.saveToMetaFile(context);
        SyncFileService.start(context);
        context.startService(ClearCacheService.newIntent(context));

        return true;
    }
}
