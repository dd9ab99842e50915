/*
 * Checked exception wrapping a cause; its message is the cause's toString.
 */
package unnamed;

public class DecodingException extends Exception {

    public DecodingException(Throwable cause) {
        super(cause);
    }
}
