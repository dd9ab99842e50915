/*
 * View contract for the bucket's images and a title or error text.
 */
package unnamed;

import java.util.List;

public interface ImageListView extends MvpView {
    void showImages(List<ImageItem> images);

    void showTitle(String title);
}
