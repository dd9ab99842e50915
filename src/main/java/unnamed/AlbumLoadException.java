/*
 * Checked exception that wraps whatever failed while albums were loaded or merged.
 */
package unnamed;

public class AlbumLoadException extends Exception {

    public AlbumLoadException(Throwable throwable) {
        super(throwable);
    }
}
