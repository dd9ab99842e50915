/*
 * Marker view interface for album item screens, adding nothing to MvpView.
 */
package unnamed;

public interface AlbumItemsView extends MvpView {
}
