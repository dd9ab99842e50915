/*
 * The calls through which a presenter drives the file pager screen, from showing the list at a
 * chosen position to slide-show control and sign-in.
 */
package unnamed;

import com.belrelix.securedocs.core.model.MetaFileList;

/**
 * The file pager, as AlbumItemsPresenter drives it.
 */
public interface AlbumItemsMvpView extends MvpView {

    void showFiles(MetaFileList items, int selectedFilePosition);

    void setTrashMode(boolean isInTrash);

    void showMessage(String message);

    void showProgress();

    void hideProgress();

    void refreshFiles();

    void nextSlide();

    void toggleSlideShowControls();

    void showSignIn();
}
