/*
 * For each id in list order, reads the file's meta record from its folder under the files
 * directory, decrypts the data into a per-id folder in the cache, and collects a content URI for
 * that copy. The returned list keeps the order of the ids.
 */
package unnamed;

import android.content.Context;

import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.ShareFileList;
import com.belrelix.securedocs.impl.SecureApp;

import java.io.File;
import java.util.List;

/**
 * Decrypts the files to share into the cache under their own names and returns their URIs, which
 * the FileProvider serves to the chosen app.
 */
public class PrepareShareFilesTask extends ApiTask<ShareFileList> {

    private final List<String> fileIds;

    public PrepareShareFilesTask(List<String> fileIds) {
        super(ShareFileList.class);
        this.fileIds = fileIds;
    }

    @Override
    protected ShareFileList compute() throws Exception {
        Context context = SecureApp.getInstance();
        ShareFileList uris = new ShareFileList();
        for (String id : fileIds) {
            File fileDir = new File(FileUtils.getFilesDir(context), id);
            MetaFile file = MetaFile.readFromMetaFile(new File(fileDir, MetaFile.META_FILE_NAME));
            // One folder per file, so two files of the same name do not overwrite each other.
            File shareDir = new File(FileUtils.getCacheDir(context), "share" + File.separator + id);
            // The result of mkdirs is ignored, so sharing the same id again reuses the folder and
            // writes the copy under the same name again.
            shareDir.mkdirs();
            File shared = new File(shareDir, file.fileName);
            // decryptFile gets the file's source folder and the target file; the meta record is
            // used only for the target's name.
            RestoreFilesTask.decryptFile(fileDir, shared);
            uris.add(FileUtils.getFileUri(context, shared));
        }
        return uris;
    }
}
