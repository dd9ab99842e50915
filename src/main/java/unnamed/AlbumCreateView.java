/*
 * Receives the outcome of album creation from AlbumCreatePresenter: either an error text or a
 * success call.
 */
package unnamed;

public interface AlbumCreateView extends MvpView {

    void showError(String message);

    void onAlbumCreated();
}
