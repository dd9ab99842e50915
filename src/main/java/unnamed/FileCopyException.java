/*
 * Checked exception that wraps failures raised while a stored file is decrypted into a copy.
 */
package unnamed;

public class FileCopyException extends Exception {

    public FileCopyException(Throwable throwable) {
        super(throwable);
    }
}
