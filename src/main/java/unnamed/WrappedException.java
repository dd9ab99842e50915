/*
 * Checked exception whose only content is the wrapped throwable, set as its cause.
 */
package unnamed;

public class WrappedException extends Exception {
    public WrappedException(Throwable wrapped) {
        super(wrapped);
    }
}
