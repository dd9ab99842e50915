/*
 * Checked exception that only carries another throwable as its cause.
 */
package unnamed;

public class WrappedCauseException extends Exception {
    public WrappedCauseException(Throwable cause) {
        super(cause);
    }
}
