/*
 * Unchecked counterpart of DecodingException, so callers need not declare it.
 */
package unnamed;

public class DecodingRuntimeException extends RuntimeException {

    public DecodingRuntimeException(Throwable cause) {
        super(cause);
    }
}
