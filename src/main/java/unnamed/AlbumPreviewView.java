/*
 * Operations the album presenter calls on its screen: progress and messages, the file list with
 * its empty state, title, header image, list or grid layout, trash header and actions, and
 * closing.
 */
package unnamed;

import com.belrelix.securedocs.core.model.MetaFileList;

public interface AlbumPreviewView extends MvpView {

    void showProgress(int message);

    void hideLoading();

    void finishWithSuccess();

    void showFiles(MetaFileList files);

    void setTitle(String title);

    void setHeaderImage(int resource);

    void setListMode(boolean isList);

    void closeScreen();

    void showMessage(String message);

    void setEmptyState(boolean isEmpty);

    void setTrashMode(boolean isTrash);

    void showTrashHeader();

    void showTrashActions();

    void showEmptyTrash();

    void showGridMode();

    void onAlbumChanged();

}
