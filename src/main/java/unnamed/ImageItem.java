/*
 * Immutable holder for one picker image, identified by its Uri.
 */
package unnamed;

import android.net.Uri;

public class ImageItem {

    public final Uri uri;

    public ImageItem(Uri uri) {
        this.uri = uri;
    }
}
