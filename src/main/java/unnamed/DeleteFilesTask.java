package unnamed;

import java.util.List;

/**
 * The full-screen preview's name for deleting files for good.
 */
public class DeleteFilesTask extends RemoveFilesTask {

    public DeleteFilesTask(String albumId, List<String> fileIds) {
        super(albumId, fileIds);
    }
}
