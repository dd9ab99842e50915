/*
 * View contract that receives the folder list built by ImageFolderPresenter.
 */
package unnamed;

import java.util.List;

public interface ImageFolderView extends MvpView {
    void showFolders(List<ImageFolder> folders);
}
