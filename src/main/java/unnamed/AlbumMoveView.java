package unnamed;

import com.belrelix.securedocs.core.model.MetaAlbumList;

/**
 * Callbacks for the move screen; onMoved follows a successful move.
 */
public interface AlbumMoveView extends MvpView {
    void showAlbums(MetaAlbumList list);

    void showError(String message);

    void onMoved();
}
