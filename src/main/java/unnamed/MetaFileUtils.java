/*
 * Removes a file's three stored copies from disk, then flags its meta record and writes it back.
 */
package unnamed;

import android.content.Context;

import com.belrelix.securedocs.core.model.MetaFile;
import com.belrelix.securedocs.core.model.exception.MetaFileException;

import java.io.File;

public class MetaFileUtils {

    /**
     * Deletes the file's original, preview and thumbnail. Its meta record stays, marked deleted, so
     * the sync removes the file from the cloud too.
     */
    public static void deleteFile(Context context, MetaFile file) throws MetaFileException {
        // The boolean results of delete are ignored, so a copy that is already missing does not
        // stop the record from being marked.
        new File(file.getOriginalPath(context)).delete();
        new File(file.getPreviewPath(context)).delete();
        new File(file.getThumbnailPath(context)).delete();
        file.isDeleted = true;
        // Saving comes last, so if it throws MetaFileException the copies are already gone while
        // the record is not yet saved as deleted.
        file.saveToMetaFile(context);
    }
}
