/*
 * Checked wrapper for a cause; the message is the cause's toString.
 */
package unnamed;

public class CodecException extends Exception {

    public CodecException(Throwable cause) {
        super(cause);
    }
}
