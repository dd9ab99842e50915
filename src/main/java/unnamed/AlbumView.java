/*
 * An empty view contract used as the album event presenter's view type.
 */
package unnamed;

public interface AlbumView extends MvpView {
}
